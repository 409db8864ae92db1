package com.pax.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class DeviceUtils {

    /**
     * Check whether screen on or off
     * return true if it is on, vice versa.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        // isInteractive exists from KITKAT_WATCH (API 20); older releases only offer isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }
}
