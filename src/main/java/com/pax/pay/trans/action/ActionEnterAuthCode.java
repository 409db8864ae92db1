/*
 * Asks for the authorisation code by passing the title, prompt and amount to EnterAuthCodeActivity
 * as intent extras. setParam must be called first, because process reads the stored fields.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.EnterAuthCodeActivity;

/**
 * Asks for the authorisation code that the issuer gave by phone; the result data is the code.
 */
public class ActionEnterAuthCode extends AAction {
    private Context context;
    private String title;
    private String prompt;
    /**
     * The amount is already a display string, passed under TRANS_AMOUNT.
     */
    private String amount;

    public ActionEnterAuthCode(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String title, String prompt, String amount) {
        this.context = context;
        this.title = title;
        this.prompt = prompt;
        this.amount = amount;
    }

    /**
     * The result is set later by the screen, not here.
     */
    @Override
    protected void process() {
        Intent intent = new Intent(context, EnterAuthCodeActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), prompt);
        intent.putExtra(EUIParamKeys.TRANS_AMOUNT.toString(), amount);
        context.startActivity(intent);
    }
}
