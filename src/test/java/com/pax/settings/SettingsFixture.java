package com.pax.settings;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pax.edc.R;
import com.pax.pay.AppFixture;
import com.pax.pay.ConfigFirstActivity;
import com.pax.pay.menu.ManageMenuActivity;

import org.robolectric.Robolectric;

/**
 * Drives the settings screens as a user does: a row chosen by its text opens the next screen.
 */
public abstract class SettingsFixture extends AppFixture {

    /**
     * Clicks the row of a list that shows the text, scrolling to it.
     */
    static void clickRow(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                click(activity, row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * From the settings root, the editor of one setting of a category.
     */
    ConfigThirdActivity open(ConfigFirstActivity first, String type, String title) {
        clickRow(first, R.id.rv_config, R.id.tv_item, type);
        clickRow(open(ConfigSecondActivity.class), R.id.rv_config, R.id.tv_item, title);
        return open(ConfigThirdActivity.class);
    }

    /**
     * The settings root, opened from the Manage menu with the admin password.
     */
    ConfigFirstActivity first(String adminPassword) {
        click(Robolectric.buildActivity(ManageMenuActivity.class).setup().get(), R.string.settings_menu_admin);
        password(adminPassword);
        return open(ConfigFirstActivity.class);
    }

    ConfigFirstActivity first() {
        return first("12345678");
    }

    /**
     * Types the text into the editor's field and presses OK; true when the editor closed.
     */
    static boolean enter(ConfigThirdActivity third, int fieldId, String text) {
        ((TextView) third.findViewById(fieldId)).setText(text);
        click(third, third.findViewById(R.id.config_ok));
        return third.isFinishing();
    }
}
