/*
 * Response holds the code and message returned after the settings command; a null Bundle yields
 * code 0, meaning success.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * The payment app's settings (command type 11).
 */
public final class SettingMsg {
    private SettingMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 11;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
