/*
 * Packs a sale request and reads the host reply. pack sets the mandatory data and then the fields
 * in ascending order. Field 2 is filled only when the PAN was keyed in or read on fallback, and
 * field 54 is filled only when there is a tip. When the reply's field 63 holds at least 32 hex
 * characters, the last 32 are stored and written to the PIN device as a key. Any Iso8583Exception
 * during packing gives an empty byte array.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;

public class PackSale extends PackIso8583 {

    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        try {
            setMandatoryData(transData);
            setBitData2(transData);
            setBitData3(transData);
            setBitData4(transData);
            setBitData11(transData);
            setBitData22(transData);
            setBitData24(transData);
            setBitData25(transData);
            setBitData35(transData);
            setBitData52(transData);
            setBitData54(transData);
            setBitData55(transData);
            setBitData62(transData);
        } catch (Iso8583Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }

    @Override
    protected void setBitData2(TransData transData) throws Iso8583Exception {
        // set bit F2 PAN if input mode is Fallback or Manual entry.
        if (TransData.EnterMode.FALLBACK.equals(transData.getEnterMode()) || TransData.EnterMode.MANUAL.equals(transData.getEnterMode()))
            setBitData("2", transData.getPan());
    }

    @Override
    protected void setBitData54(TransData transData) throws Iso8583Exception {
        // The tip is parsed as a number, so a value of zero leaves field 54 out of the message.
        if (Long.parseLong(transData.getTipAmount()) > 0) {
            // The tip is padded on the left with zeros to 12 characters, so "150" becomes
            // "000000000150".
            String f54 = ConvertHelper.getConvert().stringPadding(transData.getTipAmount(),
                    '0', 12, IConvert.EPaddingPosition.PADDING_LEFT);
            setBitData("54", f54);
        }
    }

    @Override
    protected int unPackField63(TransData transData, byte[] data) {
        String field63 = ConvertHelper.getConvert().bcdToStr(data);
        int len = field63.length();
        // A value shorter than 32 characters stores nothing and still returns 0.
        if (len >= 32) {
            // Only the last 32 characters are kept; for example, a 40-character value keeps
            // characters 8 to 39.
            if (len != 32)
                transData.setField63(field63.substring(len - 32, len));
            else
                transData.setField63(field63);

            try {
                PedHelper.writeTPK(ConvertHelper.getConvert().strToBcdPaddingLeft(transData.getField63()), null);
            } catch (PedDevException e) {
                LogUtils.e("PackIso8583TPK", "", e);
                // -54 reports that the key could not be written to the PIN device.
                return -54;
            }
        }

        return 0;

    }

}
