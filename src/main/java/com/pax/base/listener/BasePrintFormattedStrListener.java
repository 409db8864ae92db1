package com.pax.base.listener;

/**
 * Hears how printing a formatted text on the base ends.
 */
public interface BasePrintFormattedStrListener {

    void onError(int errorCode, String errorMsg);

    void onSucc();
}
