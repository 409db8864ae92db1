/*
 * Signals PICC device errors as an AGeneralException tagged "PICC", built from an
 * EPiccDevException or from a raw basement code and message.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Picc device Exception
 */

public class PiccDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "PICC";

    public PiccDevException(EPiccDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public PiccDevException(int errCodeFromBasement, String errorMsg) {
        super(MODULE, errCodeFromBasement, errorMsg);
    }
}
