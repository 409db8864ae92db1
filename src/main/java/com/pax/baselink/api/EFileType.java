package com.pax.baselink.api;

/**
 * The kinds of file a firmware update of the base takes.
 */
public enum EFileType {
    PROLIN_APP, PROLIN_APP_PARAM, PROLIN_SYS_LIB, PROLIN_AUP, PROLIN_OS_BUNDLE
}
