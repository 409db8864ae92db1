/*
 * Takes an amount typed into a field that EnterAmountTextWatcher formats, and on confirm turns the
 * text back into a count of minor units. Both the keyboard's OK and the confirm button go through
 * AmountListener.onKeyOk, so there is one place where the amount is checked. An amount of 0 or one
 * outside the range for the transaction name leaves the screen open.
 */
package com.pax.pay.trans.action.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.EditorActionListener;
import com.pax.pay.utils.EnterAmountTextWatcher;
import com.pax.pay.utils.Utils;

/**
 * Takes an amount, typed digit by digit in the currency's format; an amount above zero and within
 * the limits of the settings is the result (Long, minor units).
 */
public class EnterAmountActivity extends BaseActivityWithTickForAction {
    public static final String EXTRA_TRANS_NAME = "transName";

    private String title;
    private String prompt;
    private String transName;
    private EditText amountEt;
    private AmountListener amountListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_amount;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        prompt = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        transName = getIntent().getStringExtra(EXTRA_TRANS_NAME);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        // With no prompt the layout's own text stays.
        if (!TextUtils.isEmpty(prompt)) {
            ((TextView) findViewById(R.id.prompt_text)).setText(prompt);
        }
        amountEt = findViewById(R.id.amount_edit);
        amountEt.addTextChangedListener(new EnterAmountTextWatcher());
    }

    @Override
    protected void setListeners() {
        // The confirm button calls amountListener, so this setup must run before the first click.
        amountListener = new AmountListener();
        amountEt.setOnEditorActionListener(amountListener);
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        if (v.getId() == R.id.confirm_button) {
            amountListener.onKeyOk();
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }

    private class AmountListener extends EditorActionListener {
        @Override
        protected void onKeyOk() {
            // Every non-digit is dropped before parsing, so a shown "1,234.56" becomes 123456
            // minor units; an empty field parses to 0 and is then refused by the check below.
            long amount = Utils.parseLongSafe(amountEt.getText().toString().replaceAll("[^0-9]", ""), 0);
            // checkAmountInRange receives transName, so the limits can differ by transaction; when
            // either check fails, nothing happens and the operator can correct the input.
            if (amount > 0 && checkAmountInRange(EnterAmountActivity.this, amount, transName)) {
                finish(new ActionResult(0, amount));
            }
        }

        @Override
        protected void onKeyCancel() {
            finish(new ActionResult(-22, null));
        }
    }
}
