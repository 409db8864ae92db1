/*
 * Writes to Android's log under the caller's tag or the shared tag EDC; fd also appends a "tag:
 * msg" line to edc_log.txt in the external storage root.
 */
package com.pax.commonlib.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log. fd also appends to a file on external storage once the app has been granted the
 * right to write there.
 */
public class LogUtils {
    private static final String TAG = "EDC";
    private static final String LOG_FILE = "edc_log.txt";
    /**
     * Starts false, so fd writes only to Logcat until setWritePermission(true) is called; it is
     * static and shared by all callers.
     */
    private static boolean writePermission = false;

    private LogUtils() {
    }

    public static void setWritePermission(boolean permission) {
        writePermission = permission;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Throwable e) {
        Log.d(TAG, "", e);
    }

    /**
     * String.valueOf accepts any object, null included, which logs as "null".
     */
    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * Logcat gets the message first, so a failed file write loses only the file copy.
     */
    public static void fd(String tag, String msg) {
        Log.d(tag, msg);
        if (!writePermission) {
            return;
        }
        // Opened in append mode and closed again for each message; an IOException is logged to
        // Logcat under EDC instead of reaching the caller.
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), LOG_FILE), true)) {
            writer.write(tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }
}
