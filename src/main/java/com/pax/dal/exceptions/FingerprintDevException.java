/*
 * Reports fingerprint device errors as an AGeneralException under module "FINGERPRINT".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this fingerprint device Exception
 */
public class FingerprintDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "FINGERPRINT";

    public FingerprintDevException(EFingerprintDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    /**
     * Passes a caller-chosen basement code and message through unchanged, with no lookup in
     * EFingerprintDevException.
     */
    public FingerprintDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
