package com.pax.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * The settings file: the app's default preferences, the same file that
 * {@link com.pax.commonlib.sp.SharedPrefUtil} reads. Each value is stored under its own type, so
 * an int is read back with getInt, a boolean with getBoolean and a String with getString. Writes
 * are committed at once, so a counter advanced just before a crash is not lost.
 */
public class SharedPref {
    private final SharedPreferences sp;

    public SharedPref(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Stores the value under its own type; null removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        put(editor, key, value);
        editor.commit();
    }

    /**
     * Stores all the values in one write.
     */
    public void putAll(Map<String, ?> values) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
