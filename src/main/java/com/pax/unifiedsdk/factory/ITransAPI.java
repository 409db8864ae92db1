package com.pax.unifiedsdk.factory;

import android.content.Context;
import android.content.Intent;

import com.pax.unifiedsdk.message.BaseRequest;
import com.pax.unifiedsdk.message.BaseResponse;

/**
 * Hands a request to the payment app and turns the result it sends back into a response.
 */
public interface ITransAPI {
    /**
     * @return false when the request is incomplete or no payment app takes it
     */
    boolean startTrans(Context context, BaseRequest request);

    /**
     * @return null for a result that is not the answer to startTrans
     */
    BaseResponse onResult(int requestCode, int resultCode, Intent data);
}
