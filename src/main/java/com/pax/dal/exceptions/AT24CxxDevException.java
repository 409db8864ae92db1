/*
 * Reports AT24Cxx device failures as an AGeneralException tagged with module "AT24Cxx", carrying a
 * basement error code and a message.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this AT24Cxx device Exception
 */

public class AT24CxxDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "AT24Cxx";

    /**
     * Copies the code and the text returned by ex.getErrMsg() at construction time.
     */
    public AT24CxxDevException(EAT24CxxDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public AT24CxxDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
