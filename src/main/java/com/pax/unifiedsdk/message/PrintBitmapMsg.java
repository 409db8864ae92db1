/*
 * The print result is modelled as a response alone, holding the returned code and message;
 * checkArgs accepts any answer.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Print a bitmap (command type 12).
 */
public final class PrintBitmapMsg {
    private PrintBitmapMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 12;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
