/*
 * Only a response exists for this command; it keeps no query fields beyond the common response
 * code and message.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Online query of a transaction (command type 17).
 */
public final class OnlineQueryMsg {
    private OnlineQueryMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 17;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
