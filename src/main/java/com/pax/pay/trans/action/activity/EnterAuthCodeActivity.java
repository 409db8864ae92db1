/*
 * Shows the prompt and, when one is given, the amount formatted as currency, and takes an
 * authorisation code in a field that holds at most six characters, changed to capitals as they are
 * typed. The keyboard's OK and the confirm button share onConfirm, while the keyboard's cancel and
 * back both end the screen with -22.
 */
package com.pax.pay.trans.action.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.EditorActionListener;
import com.pax.pay.utils.Utils;

/**
 * Takes the authorisation code (at most six characters, as the host's field holds) under the
 * amount.
 */
public class EnterAuthCodeActivity extends BaseActivityWithTickForAction {
    private static final int AUTH_CODE_LEN = 6;

    private String title;
    private String prompt;
    private String amount;
    private EditText authCodeEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_auth_code;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        prompt = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        amount = getIntent().getStringExtra(EUIParamKeys.TRANS_AMOUNT.toString());
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.prompt_text)).setText(prompt);
        // With no amount, or an empty one, the amount line is left as it is in the layout.
        if (!TextUtils.isEmpty(amount)) {
            ((TextView) findViewById(R.id.amount_text)).setText(
                    CurrencyConverter.convert(Utils.parseLongSafe(amount, 0)));
        }
        authCodeEt = findViewById(R.id.auth_code_input);
        // The filters act while typing, so "ab12cd3" stops at six characters and shows as
        // "AB12CD".
        authCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AUTH_CODE_LEN),
                new InputFilter.AllCaps()});
    }

    @Override
    protected void setListeners() {
        authCodeEt.setOnEditorActionListener(new EditorActionListener() {
            @Override
            protected void onKeyOk() {
                onConfirm();
            }

            @Override
            protected void onKeyCancel() {
                finish(new ActionResult(-22, null));
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        if (v.getId() == R.id.confirm_button) {
            onConfirm();
        }
    }

    private void onConfirm() {
        // Trimmed, so a code made only of spaces counts as empty; an empty code is ignored and the
        // screen stays open.
        String code = authCodeEt.getText().toString().trim();
        if (!code.isEmpty()) {
            finish(new ActionResult(0, code));
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }
}
