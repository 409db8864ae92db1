package com.pax.pay.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pax.edc.R;
import com.pax.pay.constant.Constants;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

/**
 * The OK (done, enter) and cancel keys of an input field.
 */
public abstract class EditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            onKeyOk();
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_NONE) {
            onKeyCancel();
            return true;
        }
        return false;
    }

    protected abstract void onKeyOk();

    protected abstract void onKeyCancel();

    /**
     * Checks the amount against the lower and upper limits of the settings, and shows an error when
     * it is out of them.
     *
     * @param amount the amount in minor units
     */
    protected boolean checkAmountInRange(Context context, long amount, String transName) {
        long lower = Utils.parseLongSafe(SysParam.getInstance().getString(R.string.EDC_AMOUNT_LOWER_LIMIT), 0);
        long upper = Utils.parseLongSafe(SysParam.getInstance().getString(R.string.EDC_AMOUNT_UPPER_LIMIT), Long.MAX_VALUE);
        if (amount < lower || amount > upper) {
            DialogUtils.showErrMessage(context, transName, Utils.getString(R.string.err_amount), null, Constants.FAILED_DIALOG_SHOW_TIME);
            return false;
        }
        return true;
    }
}
