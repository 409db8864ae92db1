/*
 * Checks that FontCache loads typefaces from the app's assets and returns the same object when the
 * same name is asked for again, while a different name loads its own typeface.
 */
package com.pax.commonlib.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    @Test
    public void theReceiptFontsLoadFromAssetsOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface black = FontCache.get("Roboto-Black.ttf", context);
        assertNotNull(black);
        assertSame(black, FontCache.get("Roboto-Black.ttf", context));
        assertNotNull(FontCache.get("Roboto-Medium.ttf", context));
    }
}
