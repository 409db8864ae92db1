package com.pax.poslib.gl.convert;

/**
 * Conversions between digit strings and packed BCD, and fixed-length padding. Hex letters pack
 * as 0xA-0xF, so a hex string converts as well as a decimal one.
 */
public interface IConvert {

    enum EPaddingPosition {
        PADDING_LEFT,
        PADDING_RIGHT
    }

    /**
     * Two upper-case hex digits per byte, e.g. {0x12, 0xAB} gives "12AB"; null gives null.
     */
    String bcdToStr(byte[] b);

    /**
     * An odd-length string gets a '0' in front, e.g. "123" gives {0x01, 0x23}; null gives null.
     */
    byte[] strToBcdPaddingLeft(String str);

    /**
     * An odd-length string gets a '0' at the end, e.g. "123" gives {0x12, 0x30}; null gives null.
     */
    byte[] strToBcdPaddingRight(String str);

    /**
     * Fills str with paddingChar on the given side up to expLength characters. A string already
     * that long or longer is returned unchanged.
     */
    String stringPadding(String str, char paddingChar, int expLength, EPaddingPosition paddingPosition);
}
