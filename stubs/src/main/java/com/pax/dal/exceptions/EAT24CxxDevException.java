package com.pax.dal.exceptions;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): a module's error codes; the app names none of them.
 */
public enum EAT24CxxDevException {
    ;

    private int errCodeFromBasement;
    private String errMsg;

    public int getErrCodeFromBasement() {
        return errCodeFromBasement;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
