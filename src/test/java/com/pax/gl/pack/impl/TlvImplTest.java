/*
 * Checks BER-TLV packing of a list of tags with one-, two- and three-byte tags and short and long
 * lengths, unpacking back in the same order, and refusal of malformed tags, lengths and truncated
 * data with a specific error code.
 */
package com.pax.gl.pack.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pax.gl.pack.ITlv;
import com.pax.gl.pack.exception.TlvException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TlvImplTest {
    private final ITlv tlv = PaxGLPacker.getInstance(RuntimeEnvironment.getApplication()).getTlv();

    /**
     * Converts hex text to bytes, padding an odd length on the left.
     */
    private static byte[] bytes(String hex) {
        return Convert.getInstance().strToBcd(hex, Convert.EPaddingPosition.PADDING_LEFT);
    }

    @Test
    public void aListPacksToBerTlvAndUnpacksBack() throws Exception {
        byte[] big = new byte[200];
        // A nonzero last byte makes any loss at the end of the value visible.
        big[199] = 0x55;
        ITlv.ITlvDataObjList list = tlv.createTlvDataObjectList()
                .addDataObj(tlv.createTlvDataObject().setTag(0x9F02).setValue(bytes("000000001000")))
                .addDataObj(tlv.createTlvDataObject().setTag(0x82).setValue(bytes("3900")))
                .addDataObj(tlv.createTlvDataObject().setTag(0xDF8101).setValue(big));

        byte[] packed = tlv.pack(list);
        // 9F02 takes length 06, 82 takes 02, and DF8101 takes 200, which is over 127 and so uses
        // the long form 81 C8. That gives a 9 + 4 + 5 = 18 byte header prefix (36 hex characters)
        // plus 200 value bytes.
        assertEquals("9F0206000000001000" + "82023900" + "DF810181C8",
                Convert.getInstance().bcdToStr(packed).substring(0, 36));
        assertEquals(18 + 200, packed.length);

        List<ITlv.ITlvDataObj> back = tlv.unpack(packed).getDataObjectList();
        assertEquals(3, back.size());
        for (int i = 0; i < 3; i++) {
            // Objects come back in the order they were added.
            assertEquals(list.getDataObjectList().get(i).getTag(), back.get(i).getTag());
            assertArrayEquals(list.getDataObjectList().get(i).getValue(), back.get(i).getValue());
        }
    }

    @Test
    public void malformedTagsAndTruncatedDataAreRefused() throws Exception {
        // In 9F the low five bits are all set, which announces a further tag byte, so 9F alone is
        // not a whole tag.
        assertCode(TlvException.ERR_TAG, () -> tlv.createTlvDataObject().setTag(0x9F));
        // The second byte 0x82 has its high bit set, which announces yet another byte, so the tag
        // ends too early.
        assertCode(TlvException.ERR_TAG, () -> tlv.createTlvDataObject().setTag(0x9F82));
        // The length says 6 but only 4 value bytes follow.
        assertCode(TlvException.ERR_DATA_TOO_SHORT, () -> tlv.unpack(bytes("9F020600000000")));
        // The tag needs a second byte that is absent.
        assertCode(TlvException.ERR_DATA_TOO_SHORT, () -> tlv.unpack(bytes("9F")));
        // The 81 length byte announces one more length byte, which is missing.
        assertCode(TlvException.ERR_DATA_TOO_SHORT, () -> tlv.unpack(bytes("9F0281")));
        // 0x80 is the indefinite-length form, which is refused as a length error rather than as
        // short data.
        assertCode(TlvException.ERR_LENGTH, () -> tlv.unpack(bytes("8280")));
    }

    private interface Call {
        void run() throws Exception;
    }

    private static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("no TlvException");
        } catch (TlvException e) {
            assertEquals(e.getMessage(), code, e.getErrCode());
        }
    }
}
