/*
 * Checks that a CustomAlertDialog made with a timeout of 5 closes by itself once that many seconds
 * of main-looper time pass. When it does, the dismiss listener fires but neither button's listener
 * does.
 */
package com.pax.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    @Test
    public void aConfirmDialogClosesOnItsTimeoutWithoutAnAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean answered = new AtomicBoolean();
        AtomicBoolean closed = new AtomicBoolean();
        // The last argument, 5, behaves as seconds, as the timings below show: still open at 4 s
        // and closed at 5 s.
        CustomAlertDialog dialog = new CustomAlertDialog(activity, CustomAlertDialog.WARN_TYPE, 5);
        dialog.setContentText("Print the customer copy?");
        dialog.setCancelClickListener(d -> answered.set(true));
        dialog.setConfirmClickListener(d -> answered.set(true));
        dialog.setOnDismissListener(d -> closed.set(true));
        dialog.show();

        // idleFor advances Robolectric's main-looper clock, so only timed messages due within
        // those 4 seconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertTrue(closed.get());
        assertFalse(answered.get());
    }
}
