/*
 * Packs a void of an earlier sale. The original reference number goes in field 37 and the ICC data
 * sent with the transaction goes in field 55. pack catches any Exception, not only
 * Iso8583Exception, so a failure in number parsing also gives an empty byte array. Field 3 is
 * overridden so that a void of a cash advance carries a fixed processing code. Fields 22, 39, 60
 * and 37 are also overridden to control their formats.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;

public class PackSaleVoid extends PackIso8583 {
    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        try {
            setMandatoryData(transData);
            setBitData2(transData);
            setBitData3(transData);
            setBitData4(transData);
            setBitData11(transData);
            setBitData14(transData);
            setBitData22(transData);
            setBitData24(transData);
            setBitData25(transData);
            setBitData37(transData);
            setBitData38(transData);
            setBitData55(transData);
            setBitData62(transData);

        } catch (Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }


    @Override
    protected void setBitData39(TransData transData) throws Iso8583Exception {
        setBitData("39","00" );
    }

    @Override
    protected void setBitData22(TransData transData) throws Iso8583Exception {
        String entryMode = getInputMethod(transData.getEnterMode(), transData.isHasPin());
        // The PREAUTH check only writes a log line and does not change the entry mode that is
        // sent.
        if (transData.getOrigTransType().equals(ETransType.PREAUTH.name())) {
            LogUtils.d("Trans Name", transData.getOrigTransType());
        }
        // The entry mode is padded on the left with zeros to 4 characters, so a 3-character mode
        // gains one leading zero.
        setBitData("22", ConvertHelper.getConvert().stringPadding(entryMode,
                '0', 4, IConvert.EPaddingPosition.PADDING_LEFT));
    }

    @Override
    protected void setBitData3(TransData transData) throws Iso8583Exception {
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        // If the transaction type cannot be looked up, proc stays empty and is padded to "000000".
        String proc = "";
        if (transType != null)
            proc = transType.getProcCode();
        // When the original type is CASH_ADVANCE, its fixed code replaces the code from the type
        // lookup.
        if(transData.getOrigTransType().equals("CASH_ADVANCE")){
            proc ="023300";
        }
        setBitData("3", ConvertHelper.getConvert().stringPadding(proc, '0', 6,
                IConvert.EPaddingPosition.PADDING_LEFT));
    }
    @Override
    protected void setBitData55(TransData transData) throws Iso8583Exception {
        // Unlike the reversal, the whole ICC data string is sent, converted to BCD.
        byte[] f55 = ConvertHelper.getConvert().strToBcdPaddingLeft(transData.getSendIccData());
        LogUtils.d("PackIso8583", "Void_DE55: " + transData.getSendIccData());
        setBitData("55", f55);
    }
    @Override
    protected void setBitData60(TransData transData) throws Iso8583Exception {
        // The amount must be a decimal string, because it is parsed as a long before it is padded
        // to 12 digits.
        String f60 = ConvertUtils.getPaddedNumber(Long.parseLong(transData.getAmount()), 12);
        setBitData("60", f60);
    }
    @Override
    protected void setBitData37(TransData transData) throws Iso8583Exception {
        // Parsing the reference number as a long and padding it again gives it exactly 12 digits;
        // a value that is not numeric throws, and pack then returns an empty array.
        String f37 = ConvertUtils.getPaddedNumber(Long.parseLong(transData.getOrigRefNo()), 12);
        setBitData("37", f37);
    }
}
