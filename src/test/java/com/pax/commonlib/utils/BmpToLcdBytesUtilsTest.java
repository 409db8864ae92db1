/*
 * Checks that ByteArrayFormat frames a 512-byte screen as 521 bytes: a chunk count of 4, then four
 * chunks of 130 bytes. Each chunk is a 0 byte, a length byte of 128 and 128 data bytes, so 1 + 4 ×
 * 130 = 521. Any other input size gives null.
 */
package com.pax.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BmpToLcdBytesUtilsTest {

    @Test
    public void aFullScreenIsFramedInFourChunksAndAnyOtherSizeIsRefused() {
        byte[] screen = new byte[512];
        for (int i = 0; i < screen.length; i++) {
            // Each byte holds its own index, so the first and last data byte of each chunk can be
            // matched to its place in the screen.
            screen[i] = (byte) i;
        }
        byte[] frame = BmpToLcdBytesUtils.ByteArrayFormat(screen);
        assertEquals(521, frame.length);
        assertEquals(4, frame[0]);
        for (int chunk = 0; chunk < 4; chunk++) {
            int start = 1 + chunk * 130;
            assertEquals(0, frame[start]);
            // Java bytes are signed, so the 128 length byte is compared as (byte) 128, which is
            // -128.
            assertEquals((byte) 128, frame[start + 1]);
            assertEquals(screen[chunk * 128], frame[start + 2]);
            assertEquals(screen[chunk * 128 + 127], frame[start + 129]);
        }
        // One byte short of a full screen is refused.
        assertNull(BmpToLcdBytesUtils.ByteArrayFormat(new byte[511]));
    }
}
