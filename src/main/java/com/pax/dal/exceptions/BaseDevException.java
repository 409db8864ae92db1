/*
 * Signals base failures as an AGeneralException with module "BASE"; the first constructor takes
 * its code and localized message from an EBaseDevException constant.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * BaseDevException indicates if there is a failure
 * for basement
 */

public class BaseDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "BASE";

    /**
     * For example, BASE_ERR_COMM_TIME_OUT yields code -4 with "comm time out error" or its Chinese
     * text.
     */
    public BaseDevException(EBaseDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public BaseDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
