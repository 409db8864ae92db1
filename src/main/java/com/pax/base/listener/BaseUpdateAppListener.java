package com.pax.base.listener;

/**
 * Hears how a firmware update of the base goes.
 */
public interface BaseUpdateAppListener {

    void onError(int errorCode, String errorMsg);

    void onProgress(int currentSize, int totalSize);

    void onSucc();
}
