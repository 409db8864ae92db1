/*
 * Signals AT88SC1608 device errors through AGeneralException; both constructors pass the fixed
 * module tag "AT88SC1608" along with a basement error code and message.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this AT88SC1608 device Exception
 */

public class AT88SC1608DevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "AT88SC1608";

    public AT88SC1608DevException(EAT88SC1608DevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public AT88SC1608DevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
