/*
 * Reports Sle4442 device errors as an AGeneralException tagged "Sle4442".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Sle4442 device Exception
 */

public class Sle4442DevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "Sle4442";

    /**
     * Reads the basement code and message from an Esle4442DevException when the exception is
     * constructed.
     */
    public Sle4442DevException(Esle4442DevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public Sle4442DevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
