/*
 * Reports customer display errors as an AGeneralException tagged "CUSTOMERDISPLAY".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this CustomerDisplay device Exception
 */
public class CustomerDisplayDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "CUSTOMERDISPLAY";

    /**
     * Reads the basement code and message from the given ECustomerDisplayDevException; a null
     * argument throws NullPointerException before the superclass constructor runs.
     */
    public CustomerDisplayDevException(ECustomerDisplayDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public CustomerDisplayDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
