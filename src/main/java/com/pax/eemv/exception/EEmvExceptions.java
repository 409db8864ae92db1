/*
 * Gives each failure a distinct negative code and a message. EmvException(int) looks the code up
 * here and falls back to EMV_ERR_UNKNOWN's message for any code not listed, such as -9.
 */
package com.pax.eemv.exception;

/**
 * The failures the EMV wrapper reports, each with the code an EmvException carries.
 */
public enum EEmvExceptions {
    EMV_ERR_UNKNOWN(-1, "EMV error"),
    EMV_ERR_FALL_BACK(-2, "Chip not read, please swipe"),
    EMV_ERR_DENIAL(-3, "Transaction denied"),
    EMV_ERR_TIMEOUT(-4, "Timed out"),
    EMV_ERR_USER_CANCEL(-5, "Cancelled"),
    EMV_ERR_CARD_NOT_SUPPORTED(-6, "Card not supported");

    /**
     * Every code is negative, so none clashes with the 0 an IEmvListener answers to let the flow
     * go on.
     */
    private final int errCodeFromBasement;
    private final String errMsg;

    EEmvExceptions(int errCodeFromBasement, String errMsg) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsg = errMsg;
    }

    public int getErrCodeFromBasement() {
        return errCodeFromBasement;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
