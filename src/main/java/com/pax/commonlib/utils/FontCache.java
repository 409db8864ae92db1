/*
 * Keeps one Typeface per asset name in a static map, so repeated lookups of a font return the same
 * object.
 */
package com.pax.commonlib.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets; each font file is loaded once.
 */
public class FontCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCache() {
    }

    /**
     * Synchronized because CACHE is a plain HashMap shared by every caller; the lock also keeps
     * two threads from loading one font twice.
     */
    public static synchronized Typeface get(String assetName, Context context) {
        Typeface typeface = CACHE.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            CACHE.put(assetName, typeface);
        }
        return typeface;
    }
}
