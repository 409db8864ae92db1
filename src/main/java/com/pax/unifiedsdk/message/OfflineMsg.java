/*
 * Response reads only the common code and message from the Bundle, and checkArgs never rejects an
 * answer.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Offline sale (command type 8).
 */
public final class OfflineMsg {
    private OfflineMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 8;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
