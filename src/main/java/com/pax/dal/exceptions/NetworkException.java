/*
 * Wraps network errors in an AGeneralException tagged "NETWORK", built from an ENetworkException's
 * code and message or from a raw code and message.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Network device Exception.
 */
public class NetworkException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "NETWORK";

    public NetworkException(ENetworkException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public NetworkException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
