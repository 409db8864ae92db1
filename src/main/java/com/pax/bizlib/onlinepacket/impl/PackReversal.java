package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reversal request.
 */
public class PackReversal extends PackIso8583 {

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
            setBitData55(transData);
            setBitData62(transData);
        } catch (Exception e) {
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }
        return pack(false);
    }
    /**
     * Field 55 carries only the first "9F3602" tag plus its 4 hex digits found in the sent ICC
     * data, e.g. "...9F3602001A..." gives "9F3602001A". With no match, or with empty ICC data,
     * field 55 stays unset.
     */
    @Override
    protected void setBitData55(TransData transData) throws Iso8583Exception {
        // Get the ICC data from transData
        String temp = transData.getSendIccData();

        // Check if the data is not null and has a length greater than 0
        if (temp != null && temp.length() > 0) {
            // Define the regex pattern for the tag "9F3602" and capture any 4 hex characters following it
            Pattern pattern = Pattern.compile("9F3602([0-9A-Fa-f]{4})");

            // Apply the pattern to the input string
            Matcher matcher = pattern.matcher(temp);

            // If a matching pattern is found
            if (matcher.find()) {
                // Extract the matched part
                String matchedPart = matcher.group(1);

                // Construct the final string
                String finalData = "9F3602" + matchedPart;

                // Output the full data
                System.out.println("Matched Part: " + finalData);
                setBitData("55", ConvertHelper.getConvert().strToBcdPaddingLeft(finalData));

            } else {
                // If no matching pattern is found, print a message
                System.out.println("Pattern not found or invalid format.");
            }
        } else {
            // If the ICC data is null or empty, print a message
            System.out.println("ICC data is null or empty.");
        }
    }



    @Override
    protected void setBitData52(TransData transData) throws Iso8583Exception {
        setBitData("52", "");
    }

}
