package com.pax.commonlib.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings: the one preferences file that the settings screens
 * (SysParam) keep too.
 */
public class SharedPrefUtil {
    private final SharedPreferences sp;

    public SharedPrefUtil(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
