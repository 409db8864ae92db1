package com.pax.pay.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.paxprinter.constant.Constant;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers the whole app uses: resource strings, safe number parsing, IP checks and
 * starting screens.
 */
public class Utils {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private Utils() {
    }

    public static String getString(int resId) {
        return ResourceUtil.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return BaseApplication.getAppContext().getString(resId, formatArgs);
    }

    /**
     * @return true for a dotted IPv4 address such as "192.168.0.1"
     */
    public static boolean checkIp(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static long parseLongSafe(String value, long defValue) {
        return ConvertUtils.parseLongSafe(value, defValue);
    }

    /**
     * @return the value, or 0 when it is not a number
     */
    public static float parseFloatSafe(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return true when receipts go to the Bluetooth printer last connected, not the built-in one
     */
    public static boolean needBtPrint() {
        return !TextUtils.isEmpty(new SharedPrefUtil(BaseApplication.getAppContext())
                .getString(Constant.SP_PREVIOUS_CONNECTED_PRINTER));
    }

    /**
     * @return true while one of the app's screens is in front
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Starts the activity with the extras in bundle (may be null).
     */
    public static void jumpActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(context, intent);
    }

    /**
     * Opens the system settings screen of the action, e.g. Settings.ACTION_DATE_SETTINGS.
     */
    public static void callSystemSettings(Context context, String action) {
        startActivity(context, new Intent(action));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
