/*
 * Opens the CVV entry screen with the given title and maximum input length. setParam must be
 * called before process, which starts the activity from the stored context.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.EnterCvvActivity;

public class ActionEnterCvv extends AAction {
    private Context context;
    private String title;
    /**
     * Passed to the entry screen as its input length limit.
     */
    private int maxLength;

    public ActionEnterCvv(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String title, int maxLength) {
        this.context = context;
        this.title = title;
        this.maxLength = maxLength;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, EnterCvvActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.INPUT_MAX_LEN.toString(), maxLength);
        context.startActivity(intent);
    }
}
