package com.pax.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.pax.edc.R;

/**
 * The app's standard dialogs. Each may be asked for from any thread; it is shown on the UI thread.
 */
public class DialogUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private DialogUtils() {
    }

    /**
     * An error that closes by itself after timeout seconds.
     */
    public static void showErrMessage(Context context, String title, String msg,
                                      DialogInterface.OnDismissListener listener, int timeout) {
        show(context, CustomAlertDialog.ERROR_TYPE, title, msg, listener, timeout);
    }

    public static void showSuccMessage(Context context, String msg, DialogInterface.OnDismissListener listener,
                                       int timeout) {
        showSuccMessage(context, null, msg, listener, timeout);
    }

    /**
     * A success that closes by itself; with no message it says the transaction succeeded.
     */
    public static void showSuccMessage(Context context, String title, String msg,
                                       DialogInterface.OnDismissListener listener, int timeout) {
        String text = msg != null && !msg.isEmpty() ? msg : context.getString(R.string.dialog_trans_succ);
        show(context, CustomAlertDialog.SUCCESS_TYPE, title, text, listener, timeout);
    }

    public static void showMessage(Context context, String msg, DialogInterface.OnDismissListener listener,
                                   int timeout) {
        show(context, CustomAlertDialog.NORMAL_TYPE, null, msg, listener, timeout);
    }

    /**
     * A question with a cancel and a confirm button; each listener closes the dialog itself.
     */
    public static void showConfirmDialog(final Context context, final String msg,
                                         final CustomAlertDialog.OnCustomClickListener cancelListener,
                                         final CustomAlertDialog.OnCustomClickListener confirmListener) {
        runOnUiThread(() -> {
            CustomAlertDialog dialog = new CustomAlertDialog(context, CustomAlertDialog.WARN_TYPE);
            dialog.setContentText(msg);
            dialog.setCancelClickListener(cancelListener);
            dialog.setConfirmClickListener(confirmListener);
            dialog.show();
        });
    }

    /**
     * A spinner with a message; called on the UI thread.
     *
     * @param timeout seconds before it closes by itself, 0 or less to stay
     */
    public static CustomAlertDialog showProcessingMessage(Context context, String msg, int timeout,
                                                          boolean cancelable) {
        CustomAlertDialog dialog = new CustomAlertDialog(context, CustomAlertDialog.PROGRESS_TYPE, timeout);
        dialog.setContentText(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void showSingleChoiceSelectDialog(Context context, String title, String[] items, int checkedItem,
                                                    DialogInterface.OnClickListener listener,
                                                    DialogInterface.OnDismissListener dismissListener) {
        showSingleChoiceSelectDialog(context, title, items, checkedItem, true, listener, dismissListener);
    }

    /**
     * A list to pick one item from.
     *
     * @param cancelable true when back closes the list without a choice
     */
    public static void showSingleChoiceSelectDialog(final Context context, final String title, final String[] items,
                                                    final int checkedItem, final boolean cancelable,
                                                    final DialogInterface.OnClickListener listener,
                                                    final DialogInterface.OnDismissListener dismissListener) {
        runOnUiThread(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, listener)
                .setCancelable(cancelable)
                .setOnDismissListener(dismissListener)
                .show());
    }

    private static void show(final Context context, final int type, final String title, final String msg,
                             final DialogInterface.OnDismissListener listener, final int timeout) {
        runOnUiThread(() -> {
            CustomAlertDialog dialog = new CustomAlertDialog(context, type, timeout);
            dialog.setTitle(title);
            dialog.setContentText(msg);
            dialog.setOnDismissListener(listener);
            dialog.show();
        });
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
