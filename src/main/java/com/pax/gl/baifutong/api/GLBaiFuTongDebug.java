/*
 * Filters log calls by one static level shared by the whole process before passing them to AppLog.
 * Debug messages pass only at DEBUG_LEVEL_ALL, warnings at ALL or W, errors at ALL, W or E, and
 * nothing passes at NONE.
 */
package com.pax.gl.baifutong.api;

public class GLBaiFuTongDebug {
    /**
     * Each method checks its own list of levels rather than the enum order.
     */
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

    static void logDebug(String TAG, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.gld(TAG, msg);
    }

    static void logWarn(String TAG, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_W || debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.glw(TAG, msg);
    }

    static void logError(String TAG, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_E || debugLevel == EDebugLevel.DEBUG_LEVEL_W || debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.gle(TAG, msg);
    }

}
