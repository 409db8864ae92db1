/*
 * Shows a prompt with one line of content and starts the tick timer for the given number of
 * seconds. Confirming and pressing back both end the screen with result 0 and no data.
 */
package com.pax.pay.trans.action.activity;

import android.view.View;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;

/**
 * The screen of ActionDispSingleLineMsg: a prompt and its one line; OK or back ends it with 0,
 * the time running out with -1.
 */
public class DispSingleLineMsgActivity extends BaseActivityWithTickForAction {
    public static final String CONTENT = "CONTENT";
    public static final String TIMEOUT = "TIMEOUT";

    private String title;
    private String prompt;
    private String content;
    private int timeoutSec;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_disp_single_line_msg;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        prompt = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        content = getIntent().getStringExtra(CONTENT);
        // An intent without TIMEOUT gets 60 seconds.
        timeoutSec = getIntent().getIntExtra(TIMEOUT, 60);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.disp_prompt)).setText(prompt);
        ((TextView) findViewById(R.id.disp_content)).setText(content);
        tickTimer.start(timeoutSec);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.disp_confirm).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        // The view id is not checked; this is safe only because disp_confirm is the sole view
        // given this listener.
        finish(new ActionResult(0, null));
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(0, null));
        return true;
    }
}
