/*
 * Packs an offline transaction upload, sending the card, amount, date, time, auth code and ICC
 * fields in one message. pack returns an empty byte array if any field raises an Iso8583Exception,
 * so no partly filled message is sent. Field 38 is overridden so that the auth code is left out
 * for a sale completion.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;

public class PackOfflineTransSend extends PackIso8583 {
    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        try {
            setMandatoryData(transData);
            setBitData2(transData);
            setBitData3(transData);
            setBitData4(transData);
            setBitData11(transData);
            setBitData12(transData);
            setBitData13(transData);
            setBitData14(transData);
            setBitData22(transData);
            setBitData24(transData);
            setBitData25(transData);
            setBitData38(transData);
            setBitData55(transData);
            setBitData62(transData);
        } catch (Iso8583Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }


    @Override
    protected void setBitData38(TransData transData) throws Iso8583Exception {
        // If the transaction type does not match any enum value, the lookup gives null, that is
        // not SALE_COMPLETE, and so field 38 is still set.
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        if (!(ETransType.SALE_COMPLETE.equals(transType))) {
            setBitData("38", transData.getAuthCode());
        }
    }

}
