package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Connect the payment app to its host (command type 9).
 */
public final class CommConnectMsg {
    private CommConnectMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 9;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
