/*
 * The scan's outcome is wrapped as a Response holding the returned code and message; no scanned
 * content is read here.
 */
package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * Scan a QR code (command type 15).
 */
public final class ScanQRCodeMsg {
    private ScanQRCodeMsg() {}

    public static class Response extends BaseResponse {
        public Response(Bundle data) {
            fromBundle(data);
        }

        protected int getType() {
            return 15;
        }

        protected boolean checkArgs() {
            return true;
        }
    }
}
