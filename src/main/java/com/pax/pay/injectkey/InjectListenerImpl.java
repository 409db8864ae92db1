/*
 * Turns key-injection transport callbacks into one on-screen progress dialog whose text changes
 * with each stage message. On success or error it dismisses the dialog, beeps and shows a toast.
 * Every dialog operation is posted through the application's runOnUiThread, so the callbacks may
 * arrive off the UI thread. The dialog's cancel button flags the USB transfer as canceled and then
 * cancels it.
 */
package com.pax.pay.injectkey;

import android.content.Context;

import cn.zalverel.odd.keyinjection.sdk.USBHelper;
import cn.zalverel.odd.keyinjection.sdk.listener.TransportListener;

import com.pax.device.Device;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.utils.ToastUtils;
import com.pax.view.dialog.CustomAlertDialog;

public class InjectListenerImpl implements TransportListener {

    /**
     * Created lazily by showMessage and set back to null only by releaseDialog. hide dismisses it
     * but keeps the reference, so the next message reshows the same dialog.
     */
    private CustomAlertDialog dialog;
    private Context context;

    public InjectListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(String msg) {
        showMessage(msg);
    }

    @Override
    public void onConnect(String msg) {
        showMessage(msg);
    }

    @Override
    public void onSend(String msg) {
        showMessage(msg);
    }

    @Override
    public void onReceive(String msg) {
        showMessage(msg);
    }

    @Override
    public void onWriting(String msg) {
        showMessage(msg);
    }

    @Override
    public void onSuccess(final String msg) {
        releaseDialog();
        Device.beepOk();
        FinancialApplication.getApp().runOnUiThread(() -> ToastUtils.showMessage(msg));
    }

    @Override
    public void onError(final String error) {
        releaseDialog();
        Device.beepErr();
        FinancialApplication.getApp().runOnUiThread(() -> ToastUtils.showMessage("inject failed:"+error));
    }

    @Override
    public void hideDialog() {
        hide();
    }


    private void showMessage(String msg) {
        FinancialApplication.getApp().runOnUiThread(() -> {
            if (dialog == null) {
                dialog = new CustomAlertDialog(context, CustomAlertDialog.PROGRESS_TYPE);
                // Not cancelable by back or outside touch, so the cancel button is the user's way
                // to stop the transfer from this dialog.
                dialog.setCancelable(false);
                dialog.showCancelButton(true);
                dialog.setCancelClickListener(alertDialog -> {
                    USBHelper.setCanceled(true);
                    USBHelper.cancel();
                });
                dialog.setContentText(msg);
                dialog.show();
            } else {
                dialog.setContentText(msg);
                dialog.show();
            }
        });
    }

    private void hide() {
        FinancialApplication.getApp().runOnUiThread(() -> {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void releaseDialog() {
        FinancialApplication.getApp().runOnUiThread(() -> {
            if (dialog != null) {
                // The reference is cleared only while the dialog is still showing; one already
                // dismissed by hide stays referenced and is reused.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
