/*
 * Response takes the code and message from the returned Bundle; a missing Bundle leaves code 0 and
 * no message.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Pre-authorisation (command type 1).
 */
public final class PreAuthMsg {
    private PreAuthMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 1;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
