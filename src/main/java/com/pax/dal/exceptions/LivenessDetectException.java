/*
 * Wraps liveness detection errors in an AGeneralException tagged with module "Live", using the
 * code and message of an ELivenessDetectException or ones given directly.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this LivenessDetect device Exception
 */
public class LivenessDetectException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "Live";

    public LivenessDetectException(ELivenessDetectException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public LivenessDetectException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
