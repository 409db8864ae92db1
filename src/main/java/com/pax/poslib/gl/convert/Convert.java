/*
 * Packs digit or hex strings into BCD bytes and back, and pads strings to a fixed length. The two
 * packing methods differ only in where an odd-length string gets its extra '0' before the shared
 * packer runs.
 */
package com.pax.poslib.gl.convert;

/**
 * Letters take the value of their place after 9 ('a' and 'A' are 0xA) and any other character its
 * offset from '0', kept to the low four bits, the rule the app's other BCD packers follow.
 */
class Convert implements IConvert {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    @Override
    public String bcdToStr(byte[] b) {
        if (b == null) {
            return null;
        }
        char[] out = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            // Bytes are signed, so the shift alone would carry the sign; masking keeps 0xAB (-85)
            // as nibble 0xA instead of a negative index.
            out[i * 2] = HEX[(b[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[b[i] & 0x0F];
        }
        return new String(out);
    }

    @Override
    public byte[] strToBcdPaddingLeft(String str) {
        if (str == null) {
            return null;
        }
        return strToBcd(str.length() % 2 == 0 ? str : "0" + str);
    }

    @Override
    public byte[] strToBcdPaddingRight(String str) {
        if (str == null) {
            return null;
        }
        return strToBcd(str.length() % 2 == 0 ? str : str + "0");
    }

    @Override
    public String stringPadding(String str, char paddingChar, int expLength, EPaddingPosition paddingPosition) {
        // For example, "7" padded with '0' to 3 on the left gives "007", while "1234" with
        // expLength 3 comes back unchanged.
        if (str.length() >= expLength) {
            return str;
        }
        StringBuilder padding = new StringBuilder(expLength);
        for (int i = str.length(); i < expLength; i++) {
            padding.append(paddingChar);
        }
        return paddingPosition == EPaddingPosition.PADDING_LEFT ? padding + str : str + padding;
    }

    private static byte[] strToBcd(String even) {
        // Callers pass only even lengths, so each byte takes exactly two characters; an empty
        // string gives an empty array.
        byte[] bcd = new byte[even.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            bcd[i] = (byte) ((nibble(even.charAt(i * 2)) << 4) | nibble(even.charAt(i * 2 + 1)));
        }
        return bcd;
    }

    private static int nibble(char c) {
        int value;
        if (c >= 'a' && c <= 'z') {
            value = c - 'a' + 0x0A;
        } else if (c >= 'A' && c <= 'Z') {
            value = c - 'A' + 0x0A;
        } else {
            value = c - '0';
        }
        // The mask folds values outside 0-15 back into range: 'G' gives 16 and packs as 0, and a
        // space gives -16 and also packs as 0.
        return value & 0x0F;
    }
}
