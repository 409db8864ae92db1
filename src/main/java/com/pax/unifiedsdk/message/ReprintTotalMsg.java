/*
 * Only the response to this reprint is modelled: its constructor copies the code and message, and
 * any Bundle passes checkArgs.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Reprint of the totals report (command type 7).
 */
public final class ReprintTotalMsg {
    private ReprintTotalMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 7;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
