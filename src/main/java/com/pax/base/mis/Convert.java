/*
 * Every method works on caller-supplied arrays with no bounds checks of its own, so an offset too
 * near the end throws ArrayIndexOutOfBoundsException.
 */
package com.pax.base.mis;

/**
 * Numbers to and from big-endian bytes, and BCD to and from hex text, as the base's commands carry
 * them.
 */
public class Convert {

    private Convert() {
    }

    public static void int2ByteArray(int value, byte[] to, int offset) {
        // Highest byte first: 0x01020304 at offset 2 fills to[2] to to[5] with 01 02 03 04.
        to[offset] = (byte) (value >>> 24);
        to[offset + 1] = (byte) (value >>> 16);
        to[offset + 2] = (byte) (value >>> 8);
        to[offset + 3] = (byte) value;
    }

    public static void short2ByteArray(short value, byte[] to, int offset) {
        to[offset] = (byte) (value >>> 8);
        to[offset + 1] = (byte) value;
    }

    public static int byteArray2Int(byte[] from, int offset) {
        // Masking with 0xff stops sign extension: byte 0x80 alone would widen to 0xFFFFFF80 and
        // spill into the higher bytes.
        return (from[offset] & 0xff) << 24 | (from[offset + 1] & 0xff) << 16
                | (from[offset + 2] & 0xff) << 8 | (from[offset + 3] & 0xff);
    }

    public static short byteArray2Short(byte[] from, int offset) {
        return (short) ((from[offset] & 0xff) << 8 | (from[offset + 1] & 0xff));
    }

    public static String bcd2Str(byte[] bcd) {
        if (bcd == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bcd.length * 2);
        for (byte b : bcd) {
            // Each byte gives two hex digits, high nibble first: {0x12, 0xAB} becomes "12AB".
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0f, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0f, 16)));
        }
        return sb.toString();
    }

    /**
     * An odd-length text is padded with a trailing '0'.
     */
    public static byte[] str2Bcd(String str) {
        if (str.length() % 2 != 0) {
            str = str + "0";
        }
        byte[] bcd = new byte[str.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            // Expects hex digits only: "123" is padded to "1230" and packs to {0x12, 0x30}.
            bcd[i] = (byte) (Character.digit(str.charAt(2 * i), 16) << 4 | Character.digit(str.charAt(2 * i + 1), 16));
        }
        return bcd;
    }
}
