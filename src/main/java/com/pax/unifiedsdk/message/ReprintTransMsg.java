/*
 * Response carries the outcome of the reprint, read from the Bundle at construction; checkArgs
 * accepts every answer.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Reprint of a transaction receipt (command type 6).
 */
public final class ReprintTransMsg {
    private ReprintTransMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 6;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
