package com.pax.dal.utils;

import java.util.Locale;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the helper that picks the
 * language of error messages.
 */
public class Utils {

    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
