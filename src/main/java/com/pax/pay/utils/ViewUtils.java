package com.pax.pay.utils;

import android.text.InputType;
import android.widget.EditText;

import com.pax.commonlib.application.BaseApplication;

/**
 * Sizes and input fields.
 */
public class ViewUtils {
    private ViewUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * BaseApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes the field a hidden numeric password field.
     */
    public static void configInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
