/*
 * Every dialog call is moved onto the main thread, or run directly when already there. One
 * progress dialog is created lazily over the screen found at that moment, then reused with its
 * text updated. onShowErrMessage hides the progress and shows an error dialog. Off the main
 * thread, it blocks the caller on a ConditionVariable until the dialog is dismissed. Paths that
 * show nothing open the condition at once.
 */
package com.pax.pay.trans.transmit;

import android.app.Activity;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.pax.commonlib.utils.LogUtils;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.view.dialog.CustomAlertDialog;

/**
 * Shows the progress and the errors of an exchange with the host in the app's dialogs, over the
 * given screen or, when that is not one, over the screen in front.
 */
public class TransProcessListenerImpl implements TransProcessListener {
    private static final String TAG = "TransProcessListener";

    private final Context context;
    /**
     * Bound to the screen it was first created over; touched only on the main thread.
     */
    private CustomAlertDialog progressDialog;

    public TransProcessListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onShowProgress(String message, int timeout) {
        runOnUiThread(() -> {
            if (progressDialog == null) {
                Context screen = getScreen();
                if (screen == null) {
                    // With no screen, the message is dropped; the next call tries again.
                    return;
                }
                progressDialog = new CustomAlertDialog(screen, CustomAlertDialog.PROGRESS_TYPE);
                progressDialog.setCancelable(false);
            }
            progressDialog.setContentText(message);
            if (!progressDialog.isShowing()) {
                show(progressDialog);
            }
        });
    }

    @Override
    public void onHideProgress() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onShowErrMessage(String message, int timeout, boolean confirmable) {
        onShowErrMessage(null, message, timeout, confirmable);
    }

    @Override
    public void onShowErrMessage(String title, String message, int timeout, boolean confirmable) {
        onHideProgress();
        // Opened by the dismiss listener, or at once by any path that shows nothing.
        ConditionVariable closed = new ConditionVariable();
        runOnUiThread(() -> {
            Context screen = getScreen();
            if (screen == null) {
                closed.open();
                return;
            }
            CustomAlertDialog dialog = new CustomAlertDialog(screen, CustomAlertDialog.ERROR_TYPE, timeout);
            dialog.setContentText(TextUtils.isEmpty(title) ? message : title + "\n" + message);
            // without a timeout only the button closes it
            if (confirmable || timeout <= 0) {
                dialog.setConfirmClickListener(CustomAlertDialog::dismiss);
            }
            dialog.setOnDismissListener(d -> closed.open());
            if (!show(dialog)) {
                closed.open();
            }
        });
        // Blocking the main thread would deadlock, since the dismiss listener runs there; on that
        // thread the call returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            closed.block();
        }
    }

    private Context getScreen() {
        // The given context is used only while it is a live Activity; otherwise the top activity,
        // and callers treat null as no screen.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            return context;
        }
        return ActivityStack.getInstance().top();
    }

    /**
     * Showing over a screen that is going away throws BadTokenException; false lets the caller
     * release a waiting thread.
     */
    private static boolean show(CustomAlertDialog dialog) {
        try {
            dialog.show();
            return true;
        } catch (WindowManager.BadTokenException e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            FinancialApplication.getApp().runOnUiThread(runnable);
        }
    }
}
