/*
 * Collects a card CVV of a fixed length and returns it as the action result. loadParam reads the
 * title and the required length from the intent, and initViews caps the field at that length. The
 * confirm button and the keyboard's OK action both run the same length check.
 */
package com.pax.pay.trans.action.activity;

import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pax.abl.core.ActionResult;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.EditorActionListener;

public class EnterCvvActivity extends BaseActivityWithTickForAction {
    private EditText cvvET;
    private Button confirm;
    private String title;
    private int maxLength;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_cvv;
    }

    @Override
    protected void initViews() {

        cvvET = findViewById(R.id.cvv_input_text);
        // maxLength must already be set by loadParam; if it were still 0, LengthFilter(0) would
        // block all typing.
        cvvET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        confirm = findViewById(R.id.cvv_confirm);
        TextView promptTitle = findViewById(R.id.prompt_title);
        promptTitle.setText(R.string.prompt_cvv_enter);
    }

    private void afterInputCvv() {
        // The filter already stops input longer than maxLength, so this only rejects short
        // entries. With the default 3, "12" shows the prompt and "123" finishes with code 0 and
        // the text.
        if (cvvET.getText().toString().trim().length() == maxLength) {

            finish(new ActionResult(0, cvvET.getText().toString().trim()));
        } else {
            Toast.makeText(this, ResourceUtil.getString(R.string.prompt_cvv_length), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setListeners() {
        cvvET.setOnEditorActionListener(new EditorActionListener() {
            @Override
            protected void onKeyOk() {
                afterInputCvv();
            }

            // Cancel from the keyboard does nothing, so the only way to leave without a CVV is the
            // back key.
            @Override
            protected void onKeyCancel() {
            }
        });
        confirm.setOnClickListener(v -> afterInputCvv());
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        maxLength = getIntent().getIntExtra(EUIParamKeys.INPUT_MAX_LEN.toString(),
                3);// default input maxlen is 3

    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected boolean onKeyBackDown() {
        // Back ends with code -22 and no data, unlike the contact screen's 0.
        finish(new ActionResult(-22, null));
        return true;
    }
}
