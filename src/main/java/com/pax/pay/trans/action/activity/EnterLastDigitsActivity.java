/*
 * Asks for the last digits of the card number and returns them once they match. loadParam reads
 * the title, the digit count (default 4) and the PAN from the intent, and initViews caps the field
 * at that count. The confirm button and keyboard OK both call afterInputCvv, which compares the
 * entry with the end of the PAN.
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

public class EnterLastDigitsActivity extends BaseActivityWithTickForAction {

    private EditText digitsEt;
    private Button confirm;
    private String title;
    private String pan;
    private int maxLength;

    @Override
    protected int getLayoutId() {
        // Reuses the CVV layout and its view ids; only the prompt text set in initViews differs.
        return R.layout.activity_input_cvv;
    }

    @Override
    protected void initViews() {

        digitsEt = findViewById(R.id.cvv_input_text);
        // Depends on loadParam having set maxLength first, as in the CVV screen.
        digitsEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        confirm = findViewById(R.id.cvv_confirm);
        TextView promptTitle = findViewById(R.id.prompt_title);
        promptTitle.setText(R.string.prompt_last_digits_enter);
    }

    private void afterInputCvv() {
        // Because the length must match, a short entry fails before endsWith is reached. For
        // example, "111" against the 4-digit default is rejected even though the PAN ends with it.
        String digitsInput = digitsEt.getText().toString().trim();
        // Both checks must pass: the length equals maxLength, and the input equals pan's last maxLength
        // characters. For pan "4111111111111111" (length 16) and maxLength 4, that is "1111".
        if (digitsInput.length() == maxLength && pan.endsWith(digitsInput)) {
            finish(new ActionResult(0, digitsInput));
        } else {
            Toast.makeText(this, ResourceUtil.getString(R.string.prompt_last_digits), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setListeners() {
        digitsEt.setOnEditorActionListener(new EditorActionListener() {
            @Override
            protected void onKeyOk() {
                afterInputCvv();
            }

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
                4);// default input maxlen is 4
        // The PAN comes from the PANBLOCK extra, and afterInputCvv compares the entry against its
        // tail.
        pan = getIntent().getStringExtra(EUIParamKeys.PANBLOCK.toString());

    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected boolean onKeyBackDown() {
        // Back ends with code -22 and no data, matching the CVV screen.
        finish(new ActionResult(-22, null));
        return true;
    }
}
