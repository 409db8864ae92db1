package com.pax.market.api.sdk.java.base.exception;

/**
 * Stand-in for the app store's client SDK: an API was used before StoreSdk.init succeeded.
 */
public class NotInitException extends Exception {

    public NotInitException(String message) {
        super(message);
    }
}
