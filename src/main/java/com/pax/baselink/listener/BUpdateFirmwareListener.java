package com.pax.baselink.listener;

/**
 * Hears how a firmware update of the base goes.
 */
public interface BUpdateFirmwareListener {

    void onError(int errorCode, String errorMsg);

    void onProgress(int currentSize, int totalSize);

    void onSucc();
}
