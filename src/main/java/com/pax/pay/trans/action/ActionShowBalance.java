package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.ShowBalanceActivity;

/**
 * Shows the balance. The result data is "CANCEL" when the operator closes it without a receipt,
 * "PRINT" when a receipt is wanted.
 */
public class ActionShowBalance extends AAction {
    private Context context;
    private String amount;

    public ActionShowBalance(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String amount) {
        this.context = context;
        this.amount = amount;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, ShowBalanceActivity.class);
        intent.putExtra(EUIParamKeys.TRANS_AMOUNT.toString(), amount);
        context.startActivity(intent);
    }
}
