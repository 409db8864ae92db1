/*
 * Opens the screen for entering a card's last digits, passing the title, the maximum input length
 * and the PAN. setParam must be called before process, since every value, the context included,
 * comes from it.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.EnterLastDigitsActivity;

public class ActionEnterLastDigits extends AAction {
    private Context context;
    private String title;
    private int maxLength;
    private String pan;

    public ActionEnterLastDigits(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String title, int maxLength, String pan) {
        this.context = context;
        this.title = title;
        this.maxLength = maxLength;
        this.pan = pan;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, EnterLastDigitsActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.INPUT_MAX_LEN.toString(), maxLength);
        // The PAN goes under the PANBLOCK key, while title and length use the shared navigation
        // and input keys.
        intent.putExtra(EUIParamKeys.PANBLOCK.toString(),pan);
        context.startActivity(intent);
    }
}
