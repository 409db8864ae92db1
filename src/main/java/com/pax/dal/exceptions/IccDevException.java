/*
 * Signals ICC device errors as an AGeneralException with module tag "ICC", built from an
 * EIccDevException's code and message or from raw values.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Icc device Exception
 */

public class IccDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "ICC";

    public IccDevException(EIccDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public IccDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
