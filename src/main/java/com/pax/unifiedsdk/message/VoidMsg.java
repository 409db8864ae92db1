/*
 * Only the void's answer is modelled: the returned Bundle gives the code and message, with no
 * further fields checked.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Void of an earlier transaction (command type 3).
 */
public final class VoidMsg {
    private VoidMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 3;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
