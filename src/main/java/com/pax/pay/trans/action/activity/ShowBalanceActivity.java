/*
 * Shows the balance amount from the intent and always ends with result code 0, so the caller must
 * read the PRINT or CANCEL text in the data to know what was picked.
 */
package com.pax.pay.trans.action.activity;

import android.view.View;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.Utils;

/**
 * Shows the balance. Print gives "PRINT"; cancel, back and the end of the time give "CANCEL".
 */
public class ShowBalanceActivity extends BaseActivityWithTickForAction {
    private static final String PRINT = "PRINT";
    private static final String CANCEL = "CANCEL";

    private String amount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_balance;
    }

    @Override
    protected void loadParam() {
        amount = getIntent().getStringExtra(EUIParamKeys.TRANS_AMOUNT.toString());
    }

    @Override
    protected String getTitleString() {
        // The title is fixed, not taken from the intent.
        return getString(R.string.trans_balance_enquiry);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.amount_text)).setText(CurrencyConverter.convert(Utils.parseLongSafe(amount, 0)));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.print_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        // Only print and cancel are wired here, so any other id reads as CANCEL.
        finish(new ActionResult(0, v.getId() == R.id.print_button ? PRINT : CANCEL));
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(0, CANCEL));
        return true;
    }

    @Override
    protected void onTimerFinish() {
        // The end of the timer ends the action like cancel, so the caller sees the same result as
        // for cancel.
        finish(new ActionResult(0, CANCEL));
    }
}
