/*
 * Reports magnetic stripe device errors as an AGeneralException under the module tag "MAG".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Magstripe device Exception
 */

public class MagDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "MAG";

    /**
     * Copies the basement code and message out of the EMagDevException when the exception is
     * constructed.
     */
    public MagDevException(EMagDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public MagDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
