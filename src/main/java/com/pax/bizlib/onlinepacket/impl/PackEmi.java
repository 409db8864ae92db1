/*
 * Packs an EMI request with a wider field list than the other packers and overrides several field
 * setters so their content depends on how the card was entered. Manual entry sends the PAN in
 * field 2, forces service code 01 and drops track 2. QR entry also drops track 2. Fields 55 and 56
 * both carry the ICC data, and field 63 carries the tenure.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransData.EnterMode;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;

public class PackEmi extends PackIso8583 {
    /**
     * package online data for EMI transaction.
     *
     * @param transData Transaction Data.
     * @throws PedDevException
     */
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
            setBitData55(transData);
            setBitData56(transData);
            setBitData62(transData);
            setBitData63(transData);

        } catch (Iso8583Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }

    @Override
    protected void setBitData2(TransData transData) throws Iso8583Exception {
        final EnterMode enterMode = transData.getEnterMode();
        // pack calls this setter for every entry mode, so the check here leaves field 2 unset for
        // every mode except manual.
        if (enterMode != EnterMode.MANUAL) return;
        final String pan = transData.getPan();
        setBitData("2", pan);
    }

    @Override
    protected void setBitData25(TransData transData) throws Iso8583Exception {
        EnterMode enterMode = transData.getEnterMode();
        ETransType eTransType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        // A transaction type that does not map to ETransType gives an empty service code.
        String serviceCode = eTransType != null ? eTransType.getServiceCode() : "";
        // Manual entry replaces whatever code the type gave with 01.
        if (enterMode == EnterMode.MANUAL)
            serviceCode = "01";

        setBitData("25", serviceCode);
    }

    @Override
    protected void setBitData35(TransData transData) throws Iso8583Exception {
        EnterMode enterMode = transData.getEnterMode();
        // QR and manual entry have no track 2 data, so field 35 is left out for them.
        if (enterMode == EnterMode.QR || enterMode == EnterMode.MANUAL) {
            return;
        }
        String track2 = transData.getTrack2();
        setBitData("35", track2);
    }

    @Override
    protected void setBitData55(TransData transData) throws Iso8583Exception {
        // The ICC data string is converted to BCD with left padding, and field 56 below repeats
        // the same conversion of the same data.
        byte[] iccData = ConvertHelper.getConvert().strToBcdPaddingLeft(transData.getSendIccData());
        setBitData("55", iccData);
    }

    @Override
    protected void setBitData56(TransData transData) throws Iso8583Exception {
        byte[] iccData = ConvertHelper.getConvert().strToBcdPaddingLeft(transData.getSendIccData());
        setBitData("56", iccData);
    }

    @Override
    protected void setBitData62(TransData transData) throws Iso8583Exception {
        // The trace number goes out as a string padded to six digits.
        String traceNo = ConvertUtils.getPaddedNumber(transData.getTraceNo(), 6);
        setBitData("62", traceNo);
    }

    @Override
    protected void setBitData63(TransData transData) throws Iso8583Exception {
        String tenure = transData.getTenure();
        // Tenure is wrapped between fixed digits, so tenure 12 gives 0006451200. Parsing that as a
        // long drops the leading zeros, and padding to 10 digits restores them. A tenure that is
        // not numeric makes the parse fall back to -1.
        String bit63 = "000645" + tenure + "00";
        bit63 = ConvertUtils.getPaddedNumber(ConvertUtils.parseLongSafe(bit63, -1L), 10);
        setBitData("63", bit63);
    }

}
