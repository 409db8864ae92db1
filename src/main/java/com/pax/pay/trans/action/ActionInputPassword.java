package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.InputPasswordActivity;

/**
 * Asks for a password of a given length; the result data is the typed text, which the caller
 * hashes and compares with the stored one.
 */
public class ActionInputPassword extends AAction {
    private Context context;
    private int maxLen;
    private String title;
    private String subTitle;

    public ActionInputPassword(ActionStartListener listener) {
        super(listener);
    }

    /**
     * @param subTitle a line under the title, or null
     */
    public void setParam(Context context, int maxLen, String title, String subTitle) {
        this.context = context;
        this.maxLen = maxLen;
        this.title = title;
        this.subTitle = subTitle;
    }

    /**
     * @param password the stored password the caller checks the result against
     */
    public void setParam(Context context, int maxLen, String title, String password, String subTitle) {
        setParam(context, maxLen, title, subTitle);
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), subTitle);
        intent.putExtra(EUIParamKeys.INPUT_MAX_LEN.toString(), maxLen);
        context.startActivity(intent);
    }
}
