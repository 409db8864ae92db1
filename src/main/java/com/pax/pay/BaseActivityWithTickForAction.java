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
    /** the action that opened the screen */
    private AAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        action = TransContext.getInstance().getCurrentAction();
        // started first, so that a screen may set its own time or stop it as it lays itself out
        tickTimer.start(DEFAULT_TIMEOUT);
        super.onCreate(savedInstanceState);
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
     * Closes the screen, then hands the result to the action that opened it, if any, on the UI
     * thread; what comes next then opens over the screen below.
     */
    public void finish(final ActionResult result) {
        runOnUiThread(() -> {
            tickTimer.stop();
            finish();
            if (action != null) {
                action.setResult(result);
            }
        });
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
