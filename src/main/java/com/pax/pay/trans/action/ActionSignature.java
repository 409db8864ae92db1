package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.SignatureActivity;

/**
 * Takes the card holder's signature. The result data is the signature as a receipt image (the
 * JBIG form that the receipt decodes), data1 the strokes it was drawn with.
 */
public class ActionSignature extends AAction {
    private Context context;
    private String amount;

    public ActionSignature(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String amount) {
        this.context = context;
        this.amount = amount;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra(EUIParamKeys.TRANS_AMOUNT.toString(), amount);
        context.startActivity(intent);
    }
}
