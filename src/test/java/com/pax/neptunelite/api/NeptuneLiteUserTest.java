/*
 * Checks that loading the device layer off a terminal fails with a fixed message and deletes the
 * extracted image, and that hex text is packed two characters per byte.
 */
package com.pax.neptunelite.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NeptuneLiteUserTest {

    @Test
    public void offTheTerminalTheImageFailsItsHashAndIsRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // Under Robolectric the image does not match its expected hash, so getDal throws.
            NeptuneLiteUser.getInstance().getDal(context);
            fail("an image that does not match the hash must not load");
        } catch (Exception e) {
            assertEquals("LOAD DAL ERR", e.getMessage());
        }
        // The extracted nepcore.dex in the app's files directory is deleted after the failed
        // check.
        assertFalse(new File(context.getFilesDir(), "nepcore.dex").exists());
    }

    @Test
    public void hexTextPacksTwoCharactersAByteAndPadsAnOddLength() {
        NeptuneLiteUser user = NeptuneLiteUser.getInstance();
        // Upper- and lower-case hex digits are both accepted.
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xcd, 0x09}, user.strToBcd("ABcd09"));
        // An odd length is padded with a zero nibble on the right, so ABC becomes AB C0.
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xC0}, user.strToBcd("ABC"));
        // Empty text gives an empty array, not null.
        assertEquals(0, user.strToBcd("").length);
    }
}
