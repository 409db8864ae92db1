/*
 * Hides the soft keyboard for the window a view is attached to, asking the input method service
 * and doing nothing when the service is unavailable.
 */
package com.pax.view.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The system keyboard.
 */
public class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideSystemKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
