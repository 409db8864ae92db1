/*
 * Checks the string-to-BCD packing, the BCD-to-hex unpacking and the padding of ConvertHelper's
 * IConvert on fixed inputs.
 */
package com.pax.poslib.gl.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pax.poslib.gl.convert.IConvert.EPaddingPosition;

import org.junit.Test;

public class ConvertTest {

    private final IConvert convert = ConvertHelper.getConvert();

    @Test
    public void oddLengthsArePaddedWithZeroOnTheNamedSide() {
        // Odd "123" becomes "0123" on the left or "1230" on the right before two digits are packed
        // per byte.
        assertArrayEquals(new byte[]{0x01, 0x23}, convert.strToBcdPaddingLeft("123"));
        assertArrayEquals(new byte[]{0x12, 0x30}, convert.strToBcdPaddingRight("123"));
        // Even lengths pack unchanged whichever side is named.
        assertArrayEquals(new byte[]{0x52}, convert.strToBcdPaddingLeft("52"));
        assertArrayEquals(new byte[]{0x52}, convert.strToBcdPaddingRight("52"));
        // Empty input gives an empty array.
        assertEquals(0, convert.strToBcdPaddingLeft("").length);
    }

    @Test
    public void hexDigitsPackEitherCaseAndUnpackUpperCase() {
        byte[] key = convert.strToBcdPaddingLeft("0aB1fF");
        // Hex letters pack in either case, and unpacking writes them in uppercase.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xB1, (byte) 0xFF}, key);
        assertEquals("0AB1FF", convert.bcdToStr(key));
        assertEquals("", convert.bcdToStr(new byte[0]));
    }

    @Test
    public void paddingFillsUpToTheLengthAndNeverCuts() {
        assertEquals("00001234", convert.stringPadding("1234", '0', 8, EPaddingPosition.PADDING_LEFT));
        assertEquals("51--", convert.stringPadding("51", '-', 4, EPaddingPosition.PADDING_RIGHT));
        // A string already longer than the length comes back whole.
        assertEquals("123456", convert.stringPadding("123456", '0', 4, EPaddingPosition.PADDING_LEFT));
        // An empty string is filled entirely with the pad character.
        assertEquals("0000", convert.stringPadding("", '0', 4, EPaddingPosition.PADDING_RIGHT));
    }
}
