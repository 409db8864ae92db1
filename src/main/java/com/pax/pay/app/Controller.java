package com.pax.pay.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's run state, kept across restarts: whether the first start's set-up is done, whether
 * the last settlement succeeded, and the batch upload and log-clearing states.
 */
public class Controller {
    public static final String IS_FIRST_RUN = "is_first_run";
    public static final String SETTLE_STATUS = "settle_status";
    public static final String BATCH_UP_STATUS = "batch_up_status";

    private static final String FILE_NAME = "control";
    private final SharedPreferences sp;

    public Controller(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstRun() {
        return sp.getBoolean(IS_FIRST_RUN, true);
    }

    public boolean isSettlementSuc() {
        return sp.getBoolean(SETTLE_STATUS, true);
    }

    public int get(String key) {
        return sp.getInt(key, 0);
    }

    public void set(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void set(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
