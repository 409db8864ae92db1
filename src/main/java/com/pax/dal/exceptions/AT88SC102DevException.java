package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this AT88SC102 device Exception indicates there is exceptions of the device
 * operation
 */

public class AT88SC102DevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "AT88SC102";

    public AT88SC102DevException(EAT88SC102DevException ex) {
        // The code and the language-dependent message are copied from the enum now, so later
        // language changes do not alter this exception.
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    /**
     * The raw code and message go to the superclass under the AT88SC102 tag, with no check against
     * an enum constant.
     */
    public AT88SC102DevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
