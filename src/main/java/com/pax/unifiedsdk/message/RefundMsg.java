/*
 * Response reads the refund's result code and message; the private constructor keeps the outer
 * class from being created.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Refund (command type 4).
 */
public final class RefundMsg {
    private RefundMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 4;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
