/*
 * Wraps AT88SC153 device errors in an AGeneralException whose module tag is always "AT88SC153".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this AT88SC153 device Exception
 */

public class AT88SC153DevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "AT88SC153";

    public AT88SC153DevException(EAT88SC153DevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    /**
     * Takes a raw basement code and message directly, without going through an
     * EAT88SC153DevException.
     */
    public AT88SC153DevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
