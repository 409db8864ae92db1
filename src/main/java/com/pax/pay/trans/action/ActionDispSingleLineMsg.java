/*
 * Shows one line of content under a title and prompt by passing all four values and the timeout to
 * DispSingleLineMsgActivity as intent extras. setParam must run before process, because process
 * reads the stored fields.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.DispSingleLineMsgActivity;

/**
 * Shows one line of information under its prompt until the user confirms it or the time is up.
 */
public class ActionDispSingleLineMsg extends AAction {
    private Context context;
    private String title;
    private String prompt;
    private String content;
    /**
     * The number of seconds the screen waits before it closes on its own.
     */
    private int timeoutSec;

    public ActionDispSingleLineMsg(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String title, String prompt, String content, int timeoutSec) {
        this.context = context;
        this.title = title;
        this.prompt = prompt;
        this.content = content;
        this.timeoutSec = timeoutSec;
    }

    /**
     * No result is set here; the started screen returns it when the user confirms or the time runs
     * out.
     */
    @Override
    protected void process() {
        Intent intent = new Intent(context, DispSingleLineMsgActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), prompt);
        intent.putExtra(DispSingleLineMsgActivity.CONTENT, content);
        intent.putExtra(DispSingleLineMsgActivity.TIMEOUT, timeoutSec);
        context.startActivity(intent);
    }
}
