/*
 * Asks for either a number or a new tip, with the transaction's rows shown above the field.
 * loadParam reads the input type, the empty rule and the row map from the intent, and initViews
 * sets up the field for the chosen type. Confirm and the keyboard's OK both go to onConfirm, which
 * returns the text or passes the tip to onTipEntered. Back and keyboard cancel end the action with
 * -22.
 */
package com.pax.pay.trans.action.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.ActionInputTransData.EInputType;
import com.pax.pay.utils.EditorActionListener;
import com.pax.pay.utils.EnterAmountTextWatcher;
import com.pax.pay.utils.ToastUtils;
import com.pax.pay.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes one value under the transaction's rows. A number comes back as typed. An amount is a new
 * tip: the rows give the total and the original tip (and may give the largest tip in percent of
 * the amount without tip); the result is the new total, with the new tip as data1.
 */
public class InputTransDataActivity extends BaseActivityWithTickForAction {
    public static final String EXTRA_INPUT_TYPE = "inputType";
    public static final String EXTRA_ALLOW_EMPTY = "allowEmpty";
    public static final String EXTRA_MAP = "transMap";

    private String title;
    private String prompt;
    private int maxLen;
    private EInputType inputType;
    private boolean allowEmpty;
    private Map<String, String> map;
    private EditText inputEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_trans_data;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        prompt = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        maxLen = getIntent().getIntExtra(EUIParamKeys.INPUT_MAX_LEN.toString(), 0);
        inputType = (EInputType) getIntent().getSerializableExtra(EXTRA_INPUT_TYPE);
        allowEmpty = getIntent().getBooleanExtra(EXTRA_ALLOW_EMPTY, false);
        // The map is kept as given, because onTipEntered parses the total and the original tip
        // from it as plain numbers.
        map = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_MAP);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.prompt_text)).setText(prompt);
        inputEt = findViewById(R.id.input_edit);
        if (inputType == EInputType.AMOUNT) {
            // Works on a copy so that only the shown rows get formatted amounts, while map stays
            // parseable. The copy keeps the given map's row order.
            Map<String, String> shown = new LinkedHashMap<>(map);
            for (int key : new int[]{R.string.prompt_total_amount, R.string.prompt_ori_tips}) {
                String name = getString(key);
                if (shown.containsKey(name)) {
                    // Each amount row is turned from its stored number into currency text, for
                    // display only.
                    shown.put(name, CurrencyConverter.convert(Utils.parseLongSafe(shown.get(name), 0)));
                }
            }
            DispTransDetailActivity.addRows(findViewById(R.id.detail_list), shown);
            inputEt.addTextChangedListener(new EnterAmountTextWatcher());
        } else {
            DispTransDetailActivity.addRows(findViewById(R.id.detail_list), map);
            inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The length limit applies only to number input, and 0 or less means no limit.
            if (maxLen > 0) {
                inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
            }
        }
    }

    @Override
    protected void setListeners() {
        inputEt.setOnEditorActionListener(new EditorActionListener() {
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

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }

    private void onConfirm() {
        String text = inputEt.getText().toString().trim();
        if (inputType == EInputType.AMOUNT) {
            // Every non-digit is dropped before parsing, so a typed "1.50" becomes 150.
            onTipEntered(Utils.parseLongSafe(text.replaceAll("[^0-9]", ""), 0));
        } else if (!text.isEmpty()) {
            finish(new ActionResult(0, text));
        } else if (allowEmpty) {
            finish(new ActionResult(0, null));
        }
    }

    private void onTipEntered(long tip) {
        long total = Utils.parseLongSafe(map.get(getString(R.string.prompt_total_amount)), 0);
        // The amount without tip is the total minus the original tip: a total of 1100 with an
        // original tip of 100 gives a base of 1000.
        long base = total - Utils.parseLongSafe(map.get(getString(R.string.prompt_ori_tips)), 0);
        float percent = Utils.parseFloatSafe(map.get(getString(R.string.prompt_adjust_percent)));
        // A percent of 0 or less sets no cap. With base 1000 and percent 15 the cap is 150, so a
        // tip of 200 is refused with a message and the screen stays, while a tip of 150 passes.
        if (percent > 0 && tip > base * percent / 100) {
            ToastUtils.showMessage(R.string.err_amount);
            return;
        }
        // Continuing the example, the result is 1150 as data, with the tip 150 as data1.
        finish(new ActionResult(0, base + tip, tip));
    }
}
