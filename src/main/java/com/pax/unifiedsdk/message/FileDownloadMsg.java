/*
 * Response wraps the Bundle returned for a download; a null Bundle gives code 0 and a null
 * message, which reads as success.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * File download (command type 13).
 */
public final class FileDownloadMsg {
    private FileDownloadMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 13;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
