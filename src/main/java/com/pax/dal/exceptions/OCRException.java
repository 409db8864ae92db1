/*
 * Reports OCR errors as an AGeneralException tagged "OCR", built from an EOCRException's code and
 * message or from values the caller passes in.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this OCR device Exception
 */
public class OCRException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "OCR";

    public OCRException(EOCRException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public OCRException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
