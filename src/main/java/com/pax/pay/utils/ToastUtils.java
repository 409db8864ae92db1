/*
 * Shows a short toast from any thread by posting the call to the main thread through the
 * application. The resource-id form first resolves the text with Utils.getString.
 */
package com.pax.pay.utils;

import android.widget.Toast;

import com.pax.commonlib.application.BaseApplication;
import com.pax.pay.app.FinancialApplication;

/**
 * Short messages at the bottom of the screen, from any thread.
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void showMessage(int resId) {
        showMessage(Utils.getString(resId));
    }

    public static void showMessage(final String message) {
        FinancialApplication.getApp().runOnUiThread(
                () -> Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
