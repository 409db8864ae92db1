package com.pax.eemv.utils;

import com.pax.poslib.gl.convert.ConvertHelper;

/**
 * Conversions between the kernel's bytes and the app's hex strings.
 */
public class Tools {

    private Tools() {
    }

    /**
     * @return the bytes as upper-case hex, e.g. {0x9F, 0x02} gives "9F02"; null gives null
     */
    public static String bcd2Str(byte[] b) {
        return ConvertHelper.getConvert().bcdToStr(b);
    }

    /**
     * @return the hex string as bytes, an odd length padded with '0' on the left; null or an empty
     * string gives no bytes
     */
    public static byte[] str2Bcd(String str) {
        if (str == null || str.isEmpty()) {
            return new byte[0];
        }
        return ConvertHelper.getConvert().strToBcdPaddingLeft(str);
    }
}
