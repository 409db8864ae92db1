package com.pax.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pax.edc.R;
import com.pax.pay.ConfigFirstActivity;
import com.pax.pay.app.quickclick.QuickClickProtection;
import com.pax.pay.menu.ManageMenuActivity;
import com.pax.pay.trans.action.activity.InputPasswordActivity;

import org.robolectric.Robolectric;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the settings screens as a user does: a row chosen by its text opens the next screen.
 */
public abstract class SettingsFixture {

    /**
     * The screen that the last one started, shown.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks the row of a list that shows the text, scrolling to it.
     */
    static void clickRow(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * From the settings root, the editor of one setting of a category.
     */
    static ConfigThirdActivity open(ConfigFirstActivity first, String type, String title) {
        clickRow(first, R.id.rv_config, R.id.tv_item, type);
        ConfigSecondActivity second = next(first, ConfigSecondActivity.class);
        clickRow(second, R.id.rv_config, R.id.tv_item, title);
        return next(second, ConfigThirdActivity.class);
    }

    /**
     * The settings root, opened from the Manage menu with the admin password.
     */
    static ConfigFirstActivity first(String adminPassword) {
        ManageMenuActivity manage = Robolectric.buildActivity(ManageMenuActivity.class).setup().get();
        manage.process(0);
        InputPasswordActivity input = next(manage, InputPasswordActivity.class);
        ((TextView) input.findViewById(R.id.password_input)).setText(adminPassword);
        QuickClickProtection.getInstance().stop();
        input.findViewById(R.id.confirm_button).performClick();
        return next(manage, ConfigFirstActivity.class);
    }

    static ConfigFirstActivity first() {
        return first("12345678");
    }

    /**
     * Types the text into the editor's field and presses OK; true when the editor closed.
     */
    static boolean enter(ConfigThirdActivity third, int fieldId, String text) {
        ((TextView) third.findViewById(fieldId)).setText(text);
        return ok(third);
    }

    static boolean ok(ConfigThirdActivity third) {
        QuickClickProtection.getInstance().stop();
        third.findViewById(R.id.config_ok).performClick();
        return third.isFinishing();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
    }
}
