package com.pax.pay.trans.receipt;

import android.content.Context;

import com.pax.view.dialog.DialogUtils;

/**
 * Shows a receipt's messages as a dialog on the given screen, from any thread.
 */
public class PrintListenerImpl implements PrintListener {
    /** the time a message stays on screen, in seconds */
    private static final int MSG_TIMEOUT = 3;

    private final Context context;

    public PrintListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onShowMessage(String title, String message) {
        DialogUtils.showErrMessage(context, title, message, null, MSG_TIMEOUT);
    }
}
