package com.pax.gl.commhelper.impl;

import android.util.Log;

/**
 * Log switch of the comm classes. Levels are compared one by one, not by order, so
 * DEBUG_LEVEL_NONE suppresses every log. b, c and d are short forms of debug, info and error.
 */
public class GLCommDebug {
    private static EDebugLevel debugLevel = EDebugLevel.DEBUG_LEVEL_W;

    public enum EDebugLevel {
        //No log output
        DEBUG_LEVEL_NONE,
        //No filter
        DEBUG_LEVEL_ALL,
        //level of Warning and above
        DEBUG_LEVEL_W,
        //level of Error and above
        DEBUG_LEVEL_E
    }

    public static void setDebugLevel(EDebugLevel level) {
        debugLevel = level;
    }

    static void debug(String tag, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.gld(tag, msg);
    }

    static void info(String tag, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            Log.i(AppLog.buildTag(AppLog.ELogModule.GL, tag), AppLog.buildMsg(msg));
    }

    static void warn(String tag, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_W || debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.glw(tag, msg);
    }

    static void error(String tag, String msg) {
        if (debugLevel != EDebugLevel.DEBUG_LEVEL_NONE)
            AppLog.gle(tag, msg);
    }

    static void b(String tag, String msg) {
        debug(tag, msg);
    }

    static void c(String tag, String msg) {
        info(tag, msg);
    }

    static void d(String tag, String msg) {
        error(tag, msg);
    }
}
