/*
 * Checks that an ARGB bitmap packs into a one-bit-per-pixel layout with a size header and unpacks
 * back, that a caller's threshold decides which pixels count as dark, and that data shorter than
 * its header promises is refused.
 */
package com.pax.gl.img;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgProcessingTest {

    @Test
    public void aBitmapTurnsIntoOneBitRowsAndBack() {
        ImgProcessing img = ImgProcessing.getInstance(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.DKGRAY);
        bitmap.setPixel(1, 1, Color.RED);

        byte[] data = img.bitmapToJbig(bitmap, null);
        // The header is width 10 and height 2 as 4-byte big-endian ints, then two bytes per
        // 10-pixel row, most significant bit first with a set bit for dark. Row 0 holds black at
        // bit 0 (0x80) and dark gray at bit 9 (0x40 in the second byte); row 1 holds red at bit 1
        // (0x40).
        assertArrayEquals(new byte[]{0, 0, 0, 10, 0, 0, 0, 2, (byte) 0x80, 0x40, 0x40, 0x00}, data);

        Bitmap back = img.jbigToBitmap(data);
        // Set bits decode to pure black, so the dark gray pixel comes back as Color.BLACK.
        assertEquals(Color.BLACK, back.getPixel(9, 0));
        assertEquals(Color.WHITE, back.getPixel(8, 0));
        // red is dark under the default threshold, and light under one that ignores red
        assertEquals(Color.BLACK, back.getPixel(1, 1));
        // This threshold calls a pixel dark only when all three channels are below 128, so red is
        // light. Index 10 is row 1's first byte (8 header bytes plus 2 for row 0), and it comes
        // out 0.
        assertEquals(0, img.bitmapToJbig(bitmap, (r, g, b) -> g < 128 && b < 128 && r < 128 ? 0 : 1)[10]);
        // The header asks for 4 bytes of pixels but only one follows, so the result is null.
        assertNull(img.jbigToBitmap(new byte[]{0, 0, 0, 10, 0, 0, 0, 2, 0}));
    }
}
