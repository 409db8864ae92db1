/*
 * Wraps channel errors in an AGeneralException tagged "CHANNEL", built from an EChannelException's
 * code and message or from a code and message the caller supplies.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Channel device Exception
 */
public class ChannelException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "CHANNEL";

    public ChannelException(EChannelException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public ChannelException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
