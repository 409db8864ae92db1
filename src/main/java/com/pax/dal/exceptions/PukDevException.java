/*
 * Wraps PUK device errors in an AGeneralException tagged "PUK", using an EPukDevException's code
 * and message or ones supplied directly.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Puk device Exception
 */

public class PukDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "PUK";

    public PukDevException(EPukDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public PukDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
