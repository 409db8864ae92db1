/*
 * Only the answer is modelled here: Response reads the code and message from the returned Bundle
 * and accepts any contents.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Read a bar code (command type 16).
 */
public final class BarCodeMsg {
    private BarCodeMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 16;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
