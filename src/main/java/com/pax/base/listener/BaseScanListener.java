package com.pax.base.listener;

/**
 * Hears how a barcode scan on the base ends.
 */
public interface BaseScanListener {

    void onError(int errorCode, String errorMsg);

    void onSucc(String result);
}
