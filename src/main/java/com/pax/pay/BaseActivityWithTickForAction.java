package com.pax.pay;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.pay.trans.TransContext;

/**
 * A screen of an action: it hands its result to the action that is running and closes, and by
 * default closes with a timeout (-1) when nobody acts on it in time.
 */
public abstract class BaseActivityWithTickForAction extends BaseActivity {
    /** seconds a screen waits by default */
    private static final int DEFAULT_TIMEOUT = 60;

    protected TickTimer tickTimer = new TickTimer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tickTimer.start(DEFAULT_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        tickTimer.stop();
        super.onDestroy();
    }

    /**
     * Called when the time is up.
     */
    protected void onTimerFinish() {
        finish(new ActionResult(-1, null));
    }

    /**
     * Hands the result to the running action, if any, and closes the screen.
     */
    public void finish(ActionResult result) {
        tickTimer.stop();
        AAction action = TransContext.getInstance().getCurrentAction();
        if (action != null) {
            action.setResult(result);
        }
        runOnUiThread(this::finish);
    }

    /**
     * Counts a screen's seconds down to {@link #onTimerFinish()}.
     */
    public class TickTimer {
        private CountDownTimer timer;

        public void start(int timeoutSec) {
            stop();
            timer = new CountDownTimer(timeoutSec * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // only the end counts
                }

                @Override
                public void onFinish() {
                    onTimerFinish();
                }
            };
            timer.start();
        }

        public void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
