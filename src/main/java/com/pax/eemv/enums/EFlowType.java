/*
 * Names three processing flow kinds as plain constants without data.
 */
package com.pax.eemv.enums;

public enum EFlowType {
    COMPLETE,
    SIMPLE,
    QPBOC;

    private EFlowType() {

    }
}
