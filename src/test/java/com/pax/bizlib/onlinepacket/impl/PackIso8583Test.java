/*
 * Checks that PackSale's unpack refuses any response that does not answer the sale it packed. The
 * sale is packed first. Responses are then built from the same ISO 8583 template, and each one
 * differs from the matching response in a single field. Each mismatch returns its own negative
 * code and leaves the response code unset. Only the matching response returns 0 and stores "00".
 */
package com.pax.bizlib.onlinepacket.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.gl.pack.IIso8583;
import com.pax.poslib.gl.impl.GL;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackIso8583Test {

    @Test
    public void aResponseMustAnswerTheRequestItFollows() throws Exception {
        TransData sale = new TransData();
        sale.setTransType(ETransType.SALE.name());
        sale.setHeader("6000030000");
        sale.setTraceNo(7);
        sale.setAmount("1000");
        sale.setTipAmount("0");
        PackSale packer = new PackSale();
        // The sale is packed before any unpack, so there is a request for the responses to be
        // compared with.
        packer.pack(sale);
        String tid = SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID);

        // Three bytes are too few to be a message, and unpack returns -7.
        assertEquals(-7, packer.unpack(sale, new byte[]{0x60, 0, 0}));
        // Each response changes one field from the matching one. MTI 0230 gives -10, amount 1001
        // against the sale's 1000 gives -11, STAN 000008 against trace 7 gives -12, and another
        // terminal id gives -13.
        assertEquals(-10, packer.unpack(sale, response("0230", "000007", "000000001000", tid)));
        assertEquals(-11, packer.unpack(sale, response("0210", "000007", "000000001001", tid)));
        assertEquals(-12, packer.unpack(sale, response("0210", "000008", "000000001000", tid)));
        assertEquals(-13, packer.unpack(sale, response("0210", "000007", "000000001000", "99999999")));
        // None of the refused responses wrote a response code into the sale.
        assertNull(sale.getResponseCode());
        assertEquals(0, packer.unpack(sale, response("0210", "000007", "000000001000", tid)));
        assertEquals("00", sale.getResponseCode());
    }

    /**
     * Builds a response holding the header, MTI, processing code, amount, STAN, response code
     * "00", terminal id and the configured merchant id. Only the MTI, STAN, amount and terminal id
     * vary between calls.
     */
    private static byte[] response(String mti, String stan, String amount, String tid) throws Exception {
        IIso8583 iso8583 = GL.getGL().getPacker().getIso8583();
        IIso8583.IIso8583Entity entity = iso8583.getEntity().loadTemplate(PackIso8583.TEMPLATE);
        entity.setFieldValue("h", "6000000003");
        entity.setFieldValue("m", mti);
        entity.setFieldValue("3", "000000");
        entity.setFieldValue("4", amount);
        entity.setFieldValue("11", stan);
        entity.setFieldValue("39", "00");
        entity.setFieldValue("41", tid);
        entity.setFieldValue("42", SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID));
        return iso8583.pack();
    }
}
