package com.pax.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.pax.commonlib.application.BaseApplication;

/**
 * Whether the first-use guide is still to be shown; it is until the user has gone through it, and
 * the choice is kept across restarts.
 */
public class UserGuideManager {
    private static final String FILE_NAME = "user_guide";
    private static final String KEY_ENABLED = "enabled";
    private static final UserGuideManager INSTANCE = new UserGuideManager();

    private UserGuideManager() {
    }

    public static UserGuideManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public void setEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_ENABLED, enable).apply();
    }

    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
