/*
 * Response keeps only the common result of a sale, the code and message read from the Bundle.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Sale (command type 2).
 */
public final class SaleMsg {
    private SaleMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 2;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
