/*
 * Signals P2PE errors as an AGeneralException with module "P2PE".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this P2PE device Exception
 */

public class P2PEException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "P2PE";

    /**
     * Takes the basement code and message from the given EP2PEException.
     */
    public P2PEException(EP2PEException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public P2PEException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
