/*
 * Gates the library's log output through one static level shared by all callers. d writes only at
 * ALL, w writes at W or ALL, and e writes at E, W or ALL, so NONE silences all three.
 */
package com.pax.baselink.api;

import com.pax.base.api.BaseController;

public class BaseLinkApiDebug {

    public enum EDebugLevel {
        DEBUG_LEVEL_NONE,
        DEBUG_LEVEL_ALL,
        DEBUG_LEVEL_W,
        DEBUG_LEVEL_E
    }

    private static EDebugLevel debugLevel = EDebugLevel.DEBUG_LEVEL_W;


    /**
     * Calls BaseController only when the level is ALL; no other level makes that call.
     */
    public static void setDebugLevel(EDebugLevel level) {
        debugLevel = level;
        if (level == EDebugLevel.DEBUG_LEVEL_ALL) {
            BaseController.isOpenDebugInfor(true);
        }
    }

    static void d(String tag, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.gld(tag, msg);
    }

    static void w(String tag, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_W || debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.glw(tag, msg);
    }

    static void e(String tag, String msg) {
        if (debugLevel == EDebugLevel.DEBUG_LEVEL_E || debugLevel == EDebugLevel.DEBUG_LEVEL_W || debugLevel == EDebugLevel.DEBUG_LEVEL_ALL)
            AppLog.gle(tag, msg);
    }
}
