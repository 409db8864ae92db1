package com.pax.gl.pack.impl;

/**
 * Hex/BCD conversions of the packer.
 */
class Convert {
    private static Convert instance;
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public enum EPaddingPosition {
        PADDING_LEFT, PADDING_RIGHT
    }

    private Convert() {
    }

    public synchronized static Convert getInstance() {
        if (instance == null) {
            instance = new Convert();
        }
        return instance;
    }

    /**
     * Two upper-case hex digits per byte, e.g. {0x12, 0xAB} gives "12AB".
     */
    public String bcdToStr(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte v : b) {
            sb.append(HEX[(v >> 4) & 0x0F]).append(HEX[v & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Packs hex digits two to a byte; an odd count gets a '0' digit at the given side, e.g. "123"
     * with PADDING_LEFT gives {0x01, 0x23}. Characters are not checked: callers pass hex digits.
     */
    public byte[] strToBcd(String str, EPaddingPosition paddingPosition) {
        if (str.length() % 2 != 0) {
            str = paddingPosition == EPaddingPosition.PADDING_LEFT ? "0" + str : str + "0";
        }
        byte[] ret = new byte[str.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) ((nibble(str.charAt(2 * i)) << 4) | nibble(str.charAt(2 * i + 1)));
        }
        return ret;
    }

    private static int nibble(char c) {
        return Character.digit(c, 16) & 0x0F;
    }
}
