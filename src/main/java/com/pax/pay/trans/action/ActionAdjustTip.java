/*
 * Collects a title, base amount, tip amount and tip percent, and opens the tip adjustment screen
 * with them as intent extras. setParam must be called before process runs, because process reads
 * the fields it sets.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.AdjustTipActivity;

public class ActionAdjustTip extends AAction {

    private Context context;
    private String title;
    private String baseAmount;
    private String tipAmount;
    private float percent;

    public ActionAdjustTip(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String title, String baseAmount, String tipAmount,
                         float percent) {
        this.context = context;
        this.title = title;
        this.baseAmount = baseAmount;
        this.tipAmount = tipAmount;
        this.percent = percent;
    }

    @Override
    protected void process() {
        // Starting the activity from the stored context assumes that context can start activities;
        // the result comes back through the AAction flow, not from this method.
        Intent intent = new Intent(context, AdjustTipActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.TRANS_AMOUNT.toString(), baseAmount);
        intent.putExtra(EUIParamKeys.TIP_AMOUNT.toString(), tipAmount);
        intent.putExtra(EUIParamKeys.TIP_PERCENT.toString(), percent);
        context.startActivity(intent);
    }

}
