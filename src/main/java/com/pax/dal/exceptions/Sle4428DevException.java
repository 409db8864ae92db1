/*
 * Signals Sle4428 device errors as an AGeneralException with module tag "Sle4428".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Sle4428 device Exception
 */

public class Sle4428DevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "Sle4428";

    public Sle4428DevException(ESle4428DevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    /**
     * Accepts a raw basement code and message, bypassing ESle4428DevException.
     */
    public Sle4428DevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
