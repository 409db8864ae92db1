package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Scanner hardware device Exception indicates there is exceptions
 * of the device operation
 */

public class ScannerHwDevException extends AGeneralException {
    private static final long serialVersionUID = 1L;
    private static final String MODULE = "SCANNERHW";

    public ScannerHwDevException(EScannerHwDevException ex) {
        // The code and message are copied from the enum at construction, so a later change of
        // language leaves this exception's text unchanged.
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public ScannerHwDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
