/*
 * Asks for a password on one screen and ends the action with it. loadParam reads the title, prompt
 * and length limit from the intent, and initViews builds the field from them. The confirm button
 * and the keyboard's OK key both go to onConfirm, which ends the action with result 0 and the
 * typed text. Cancel on the keyboard and the back key both end it with -22 and no data.
 */
package com.pax.pay.trans.action.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.EditorActionListener;

/**
 * Takes a password of at most the given length; what was typed is the result, for the caller to
 * check.
 */
public class InputPasswordActivity extends BaseActivityWithTickForAction {
    private String title;
    private String subTitle;
    private int maxLen;
    private EditText passwordEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_password;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        subTitle = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        // A missing length gives 0, which leaves the field with no length limit.
        maxLen = getIntent().getIntExtra(EUIParamKeys.INPUT_MAX_LEN.toString(), 0);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        TextView subTitleTv = findViewById(R.id.prompt_title);
        // With no prompt given, the title is shown again as the prompt.
        subTitleTv.setText(TextUtils.isEmpty(subTitle) ? title : subTitle);
        passwordEt = findViewById(R.id.password_input);
        if (maxLen > 0) {
            passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        }
    }

    @Override
    protected void setListeners() {
        passwordEt.setOnEditorActionListener(new EditorActionListener() {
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
        String password = passwordEt.getText().toString();
        // An empty field is ignored: no result is sent and the screen stays open.
        if (!password.isEmpty()) {
            finish(new ActionResult(0, password));
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }
}
