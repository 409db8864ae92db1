package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * The payment app's answer to a request: a response code (0 is success) and its message.
 */
public abstract class BaseResponse {
    private int rspCode;
    private String rspMsg;

    protected abstract int getType();

    protected abstract boolean checkArgs();

    void fromBundle(Bundle bundle) {
        rspCode = BundleUtils.getInt(bundle, "rsp_code");
        rspMsg = BundleUtils.getString(bundle, "rsp_msg");
    }

    public int getRspCode() {
        return rspCode;
    }

    public String getRspMsg() {
        return rspMsg;
    }
}
