/*
 * Wraps face detection errors in an AGeneralException tagged "FACE", taking the basement code and
 * message either from an EFaceDetectException or directly from the caller.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this FaceDetect device Exception
 */
public class FaceDetectException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "FACE";

    public FaceDetectException(EFaceDetectException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public FaceDetectException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
