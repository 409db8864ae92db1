/*
 * Receives DownloadManager's error messages and answers whether updating may proceed.
 */
package com.pax.appstore;

public interface IDownloadListener {
    void setErrorMessage(String errorMessage);

    boolean isReadyUpdate();
}
