/*
 * Shows the base amount and the current tip, and lets the operator type a new total that
 * EnterAmountTextWatcher splits back into base and tip. The watcher reports each new tip through
 * OnTipListener, which first checks the tip against the percent cap and then stores and shows it.
 * On confirm, the last accepted tip is added to the base to give the result.
 */
package com.pax.pay.trans.action.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.EnterAmountTextWatcher;
import com.pax.pay.utils.Utils;

/**
 * Takes a new total over the base amount; what is typed above the base is the tip, which may not
 * exceed the given percent of the base. The result is the total (Long) with the tip (Long) as data1.
 */
public class AdjustTipActivity extends BaseActivityWithTickForAction {
    private String title;
    private long baseAmount;
    private long tipAmount;
    private float percent;
    private EditText amountEt;
    private TextView tipTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adjust_tip;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        // A missing or unparsable amount becomes 0, so with no base every tip above 0 fails the
        // cap check.
        baseAmount = Utils.parseLongSafe(getIntent().getStringExtra(EUIParamKeys.TRANS_AMOUNT.toString()), 0);
        tipAmount = Utils.parseLongSafe(getIntent().getStringExtra(EUIParamKeys.TIP_AMOUNT.toString()), 0);
        percent = getIntent().getFloatExtra(EUIParamKeys.TIP_PERCENT.toString(), 0);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.base_amount_text)).setText(CurrencyConverter.convert(baseAmount));
        tipTv = findViewById(R.id.tip_amount_text);
        tipTv.setText(CurrencyConverter.convert(tipAmount));
        amountEt = findViewById(R.id.amount_edit);
        EnterAmountTextWatcher watcher = new EnterAmountTextWatcher();
        watcher.setAmount(baseAmount, tipAmount);
        watcher.setOnTipListener(new EnterAmountTextWatcher.OnTipListener() {
            @Override
            public void onUpdateTipListener(long base, long tip) {
                tipAmount = tip;
                tipTv.setText(CurrencyConverter.convert(tip));
            }

            @Override
            public boolean onVerifyTipListener(long base, long tip) {
                // The cap is worked out in float: a base of 10000 at percent 20 allows tips from 0
                // to 2000, so a typed total of 12500, a tip of 2500, is refused; percent 0 allows
                // only a tip of 0.
                return tip >= 0 && tip <= base * percent / 100;
            }
        });
        // The watcher is attached before the text is set, so the starting total, for example base
        // 1000 plus tip 150 giving "1150", goes through the watcher's formatting.
        amountEt.addTextChangedListener(watcher);
        amountEt.setText(String.valueOf(baseAmount + tipAmount));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        if (v.getId() == R.id.confirm_button) {
            // The total is rebuilt from the base and the last tip the listener accepted, not read
            // back from the text field.
            finish(new ActionResult(0, baseAmount + tipAmount, tipAmount));
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }
}
