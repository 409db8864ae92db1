/*
 * Builds the logon request and reads the host's reply. pack fills the mandatory data plus fields
 * 3, 11 and 24, and returns an empty byte array if any field fails. The field 12 and 13 handlers
 * each rewrite one part of the stored date-time string in place, so each depends on what is
 * already stored. Field 62 can carry a key, which is cut to 32 hex characters where its length
 * calls for it and then written to the PIN device.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;

public class PackLogon extends PackIso8583 {

    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        try {
            setMandatoryData(transData);
            setBitData3(transData);
            setBitData11(transData);
            setBitData24(transData);
        } catch (Iso8583Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }

    @Override
    protected int unPackField12(TransData transData, byte[] buff) {
        // Only the first 8 characters of the stored date-time are kept, and the host time is
        // appended after them.
        String hostTime = new String(buff);
        String datePart = transData.getDateTime().substring(0, 8);
        transData.setDateTime(datePart + hostTime);
        return 0;
    }

    @Override
    protected int unPackField13(TransData transData, byte[] buff) {
        String hostMonthDate = new String(buff);
        String dateTime = transData.getDateTime();
        // Characters 4 to 7 are replaced by the host month and day, while the first four
        // characters and everything from index 8 on stay as they were.
        String yearPart = dateTime.substring(0, 4);
        String timePart = dateTime.substring(8);
        transData.setDateTime(yearPart + hostMonthDate + timePart);
        return 0;
    }

    @Override
    protected int unPackField62(TransData transData, byte[] data) {
        String field62 = ConvertHelper.getConvert().bcdToStr(data);

        // A value of 4 characters or fewer writes no key and still returns 0.
        if (field62.length() > 4) {
            // For a 36- or 68-character value, characters 4 to 35 are kept, which is 32 hex
            // characters or 16 bytes; any trailing characters in a 68-character value are dropped.
            if (field62.length() != 68 && field62.length() != 36)
                transData.setField62(field62);
            else
                transData.setField62(field62.substring(4, 36));

            try {
                PedHelper.writeTPK(ConvertHelper.getConvert().strToBcdPaddingLeft(transData.getField62()), null);
            } catch (PedDevException e) {
                LogUtils.e("PackIso8583TPK", "", e);
                // -54 reports that the key could not be written to the PIN device.
                return -54;
            }
        }

        return 0;

    }

}
