/*
 * Reports printer device errors as an AGeneralException under module "PRINTER".
 */
package com.pax.dal.exceptions;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * this Printer device Exception
 */

public class PrinterDevException extends AGeneralException {

    private static final long serialVersionUID = 1L;
    private static final String MODULE = "PRINTER";


    /**
     * Takes its code and message from an EPrintDevException, not from a type named after the
     * printer class.
     */
    public PrinterDevException(EPrintDevException ex) {
        super(MODULE, ex.getErrCodeFromBasement(), ex.getErrMsg());
    }

    public PrinterDevException(int errCodeFromBasement, String errMsg) {
        super(MODULE, errCodeFromBasement, errMsg);
    }
}
