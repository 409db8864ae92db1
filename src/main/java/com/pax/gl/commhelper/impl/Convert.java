package com.pax.gl.commhelper.impl;

/**
 * Byte conversions for the comm logs.
 */
class Convert {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Convert INSTANCE = new Convert();

    private Convert() {
    }

    static Convert getInstance() {
        return INSTANCE;
    }

    /**
     * Two upper-case hex digits per byte, e.g. {0x1F, 0xA0} gives "1FA0".
     */
    String bcdToStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
