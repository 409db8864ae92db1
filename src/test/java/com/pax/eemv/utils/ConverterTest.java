package com.pax.eemv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.entity.EmvCapk;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.eemv.entity.AidParam;
import com.pax.eemv.entity.Capk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    @Before
    public void setUp() {
        DaoManager.getInstance().init();
    }

    @After
    public void tearDown() {
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void storedAidsBecomeTheKernelsBytesLimitsAndFlags() {
        EmvAid aid = new EmvAid();
        aid.setAppName("VISA CREDIT");
        aid.setAid("A0000000031010");
        aid.setSelFlag(1);
        aid.setFloorLimitCheckFlg(1);
        aid.setFloorLimit(5000);
        aid.setTacDenial("0010000000");
        aid.setDDOL("9F3704");
        aid.setVersion("008C");
        aid.setRdClssTxnLmt(100000);
        aid.setRdClssTxnLmtFlg(1);
        aid.setRdCVMLmt(20000);
        aid.setRdCVMLmtFlg(0);
        GreendaoHelper.getEmvAidHelper().insert(aid);

        List<AidParam> params = Converter.toAidParams();

        assertEquals(1, params.size());
        AidParam param = params.get(0);
        assertEquals("VISA CREDIT", param.getAppName());
        assertArrayEquals(new byte[]{(byte) 0xA0, 0, 0, 0, 0x03, 0x10, 0x10}, param.getAid());
        assertEquals(1, param.getSelFlag());
        assertTrue(param.isFloorLimitCheck());
        assertEquals(5000, param.getFloorLimit());
        assertArrayEquals(new byte[]{0, 0x10, 0, 0, 0}, param.getTacDenial());
        assertArrayEquals(new byte[]{(byte) 0x9F, 0x37, 0x04}, param.getDDOL());
        assertArrayEquals(new byte[]{0x00, (byte) 0x8C}, param.getVersion());
        // a value the database leaves empty gives no bytes
        assertEquals(0, param.getTDOL().length);
        assertEquals(100000, param.getRdClssTxnLmt());
        assertTrue(param.isRdClssTxnLmtFlg());
        assertEquals(20000, param.getRdCVMLmt());
        assertFalse(param.isRdCVMLmtFlg());
    }

    @Test
    public void storedKeysBecomeTheKernelsBytes() {
        GreendaoHelper.getEmvCapkHelper().insert(new EmvCapk(null, "A000000003", 0x92, 1, 1,
                "C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0D1D2D3D4D5D6D7D8D9DADBDCDDDEDFE0", "03", "291231",
                "0102030405060708090A0B0C0D0E0F1011121314"));

        List<Capk> keys = Converter.toCapk();

        assertEquals(1, keys.size());
        Capk key = keys.get(0);
        assertArrayEquals(new byte[]{(byte) 0xA0, 0, 0, 0, 0x03}, key.getRid());
        assertEquals(0x92, key.getKeyId());
        assertEquals(32, key.getModule().length);
        assertEquals((byte) 0xC1, key.getModule()[0]);
        assertArrayEquals(new byte[]{0x03}, key.getExponent());
        assertArrayEquals(new byte[]{0x29, 0x12, 0x31}, key.getExpDate());
        assertEquals(20, key.getCheckSum().length);
    }
}
