package com.pax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.transmit.Transmit;

/**
 * The echo alarm (PARAMETER_ECHO_TIMING minutes): sends what is left of the reversals, then the
 * echo to the host, a logon, in the background.
 */
public class EchoBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "EchoBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        FinancialApplication.getApp().runInBackground(() -> {
            try {
                int ret = new Transmit().sendReversal(null);
                LogUtils.d(TAG, "reversal ret:" + ret);
                ret = new Transmit().logon(null);
                LogUtils.d(TAG, "echo ret:" + ret);
            } catch (PedDevException e) {
                LogUtils.e(TAG, "echo failed", e);
            }
        });
    }
}
