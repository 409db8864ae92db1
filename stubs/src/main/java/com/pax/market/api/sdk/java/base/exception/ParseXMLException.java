package com.pax.market.api.sdk.java.base.exception;

/**
 * Stand-in for the app store's client SDK: a downloaded parameter file could not be read as XML.
 */
public class ParseXMLException extends Exception {

    public ParseXMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
