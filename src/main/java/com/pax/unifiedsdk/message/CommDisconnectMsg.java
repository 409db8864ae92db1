package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Disconnect the payment app from its host (command type 10).
 */
public final class CommDisconnectMsg {
    private CommDisconnectMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 10;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
