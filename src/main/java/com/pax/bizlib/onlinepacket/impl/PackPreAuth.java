package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;

/**
 * Pre-authorisation request. The card travels in fields 35 and 55, and in field 2 when it was
 * keyed in or read on fallback. An Iso8583Exception yields an empty byte array.
 */
public class PackPreAuth extends PackIso8583 {

    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        try {
            setMandatoryData(transData);
            if (TransData.EnterMode.FALLBACK.equals(transData.getEnterMode()) || TransData.EnterMode.MANUAL.equals(transData.getEnterMode()))
                setBitData2(transData);
            setBitData3(transData);
            setBitData4(transData);
            setBitData11(transData);
            setBitData22(transData);
            setBitData24(transData);
            setBitData25(transData);
            setBitData35(transData);
            setBitData52(transData);
            setBitData55(transData);
            setBitData62(transData);

        } catch (Iso8583Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }

}
