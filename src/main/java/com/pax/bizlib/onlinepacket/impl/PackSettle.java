/*
 * Packs the settlement messages. pack looks up the transaction type and, for SETTLE or SETTLE_END,
 * sets the mandatory data and fields 3, 11, 24, 60 and 63 before building the message. A failure
 * while setting fields gives an empty byte array. Any other type, including one the lookup cannot
 * match, skips field setting here and goes straight to pack(false). Field 63 is right-padded to a
 * fixed length.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;

public class PackSettle extends PackIso8583 {

    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        // Comparing names, with null standing in for a type that was not found, keeps the check
        // from throwing on an unknown type.
        if(ETransType.SETTLE_END.name().equals(transType!=null ?transType.name():null) && !packSettleEnd(transData))
            return "".getBytes();
        if(ETransType.SETTLE.name().equals(transType!=null ?transType.name():null) && !packSettle(transData))
            return "".getBytes();
        return pack(false);
    }

    private boolean packSettle(TransData transData) {
        try {
            setMandatoryData(transData);
            setBitData3(transData);
            setBitData11(transData);
            setBitData24(transData);
            setBitData60(transData);
            setBitData63(transData);
            return true;
        } catch (Iso8583Exception e) {
            // Errors are printed and give an empty message, as in the other packers, so no
            // message is built from a partial field set.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the same fields in the same order as packSettle.
     */
    private boolean packSettleEnd(TransData transData) {
        try {
            setMandatoryData(transData);
            setBitData3(transData);
            setBitData11(transData);
            setBitData24(transData);
            setBitData60(transData);
            setBitData63(transData);
            return true;
        } catch (Iso8583Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void setBitData63(TransData transData) throws Iso8583Exception {
        // Zeros are appended up to 90 characters, so a 60-character field 63 gains 30 trailing
        // zeros.
        String f63 = ConvertHelper.getConvert().stringPadding(transData.getField63(),
                '0',90, IConvert.EPaddingPosition.PADDING_RIGHT);
        setBitData("63", f63);
    }
}
