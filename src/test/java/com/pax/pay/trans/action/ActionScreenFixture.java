package com.pax.pay.trans.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.pay.app.quickclick.QuickClickProtection;

import org.robolectric.Robolectric;

/**
 * Runs an action as a transaction does and drives the screen it starts.
 */
class ActionScreenFixture {
    final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    ActionResult result;

    /**
     * Executes the action and opens the screen it started, which must be of the given class.
     */
    <T extends Activity> T start(AAction action, Class<T> screen) {
        action.setEndListener((a, r) -> result = r);
        action.execute();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks past the guard against quick repeated clicks, which outlives a test.
     */
    void click(View view) {
        QuickClickProtection.getInstance().stop();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
