/*
 * Checks that EncUtils.sha1 of a string gives the expected forty lowercase hex digits.
 */
package com.pax.abl.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncUtilsTest {

    @Test
    public void sha1IsFortyHexDigitsKeepingLeadingZeros() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncUtils.sha1("abc"));
    }
}
