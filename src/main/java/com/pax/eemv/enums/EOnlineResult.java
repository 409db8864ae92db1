/*
 * Lists six outcome constants for an online authorization step.
 */
package com.pax.eemv.enums;

public enum EOnlineResult {
    APPROVE,
    FAILED,
    REFER,
    DENIAL,
    ABORT,
    CLSS_DENIAL;

    private EOnlineResult() {

    }
}
