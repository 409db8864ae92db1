/*
 * Reports phone device errors as an AGeneralException with module "PHONE".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Phone device Exception
 */
public class PhoneDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "PHONE";

    /**
     * Reads the basement code and the message text from the EPhoneDevException when constructed.
     */
    public PhoneDevException(EPhoneDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public PhoneDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
