package com.pax.poslib.print.exception;

/**
 * A print job that did not complete; the message says why.
 */
public class PrinterException extends Exception {

    private static final long serialVersionUID = 1L;

    public PrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
