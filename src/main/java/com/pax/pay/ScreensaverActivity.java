package com.pax.pay;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pax.edc.R;

/**
 * The screen shown after the main screen has been idle (PARAMETER_TURN_ON_SCREENSAVER); a touch
 * or a key brings the main screen back.
 */
public class ScreensaverActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screensaver;
    }

    @Override
    protected void initViews() {
        enableActionBar(false);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadParam() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }
        return true;
    }
}
