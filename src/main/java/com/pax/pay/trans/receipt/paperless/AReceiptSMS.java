/*
 * Sends one text message through the platform's default SMS manager and returns 0 on success; any
 * exception is logged and returns -1, and an error message is shown when a listener is set.
 */
package com.pax.pay.trans.receipt.paperless;

import android.telephony.SmsManager;

import com.pax.commonlib.utils.LogUtils;
import com.pax.edc.R;
import com.pax.pay.trans.receipt.PrintListener;
import com.pax.pay.utils.Utils;

/**
 * Send SMS
 */
abstract class AReceiptSMS {

    private static final String TAG = "AReceiptSMS";

    protected PrintListener listener;

    /**
     * @return successful:0 failure:-1
     */
    public int sendTextMessage(String phoneNumber, String message) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
            return 0;
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            // The listener may be unset, in which case the failure is only logged and reported
            // through the -1 return.
            if (listener != null)
                listener.onShowMessage(null, Utils.getString(R.string.err_sms_sent_fail));
            return -1;
        }
    }
}
