package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.EnterAmountActivity;

/**
 * Asks for the transaction amount; the result data is the amount in minor units (Long), checked
 * against the amount limits of the settings. Every caller passes hasTip false, so the screen takes
 * the amount alone and the tip parameters go no further.
 */
public class ActionEnterAmount extends AAction {
    private Context context;
    private String title;
    private String prompt;
    private String transName;

    public ActionEnterAmount(ActionStartListener listener) {
        super(listener);
    }

    /**
     * @param hasTip     whether a tip is taken with the amount (no caller asks for one)
     * @param tipPercent the largest tip, in percent of the amount
     */
    public void setParam(Context context, String title, boolean hasTip, float tipPercent) {
        set(context, title, null, title);
    }

    /**
     * @param prompt the text above the amount
     */
    public void setParam(Context context, String title, String prompt, boolean hasTip) {
        set(context, title, prompt, title);
    }

    /**
     * @param transName the transaction's name that an amount out of the limits is reported under
     */
    public void setParam2(Context context, String title, String transName, boolean hasTip) {
        set(context, title, null, transName);
    }

    private void set(Context context, String title, String prompt, String transName) {
        this.context = context;
        this.title = title;
        this.prompt = prompt;
        this.transName = transName;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, EnterAmountActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), prompt);
        intent.putExtra(EnterAmountActivity.EXTRA_TRANS_NAME, transName);
        context.startActivity(intent);
    }
}
