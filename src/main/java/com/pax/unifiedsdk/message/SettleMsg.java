/*
 * Response reads the settlement's code and message from its Bundle, and checkArgs never rejects
 * one.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Settlement (command type 5).
 */
public final class SettleMsg {
    private SettleMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 5;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
