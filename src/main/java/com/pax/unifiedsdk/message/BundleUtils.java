package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Reads a message field from a Bundle that may be missing: null or 0 then, as for a missing key.
 */
final class BundleUtils {

    private BundleUtils() {
    }

    static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    static int getInt(Bundle bundle, String key) {
        return bundle == null ? 0 : bundle.getInt(key);
    }
}
