/*
 * Wraps PED device errors in an AGeneralException tagged "PED", taking the code and message either
 * from an EPedDevException or directly from the caller.
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this PED device Exception
 */

public class PedDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "PED";

    public PedDevException(EPedDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public PedDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
