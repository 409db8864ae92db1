/*
 * Maps each password title to the screen that edits it: getInflater answers a title found in
 * TITLES with a new PwdInflater and any other title with null, so a caller can try this config and
 * move on when it declines.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.PwdInflater;

import java.util.Arrays;
import java.util.List;

/**
 * Each password that PwdInflater changes, by its displayed title.
 */
public class ConfigPassword implements IConfig<ConfigInflater<ConfigThirdActivity>> {
    /**
     * Resolved once when the class loads; getInflater matches a title against these texts exactly,
     * so a title shown in other words finds no inflater.
     */
    public static final List<String> TITLES = Arrays.asList(Utils.getString(R.string.password_set_admin),
            Utils.getString(R.string.password_set_terminal_info), Utils.getString(R.string.password_set_void_password),
            Utils.getString(R.string.password_set_help), Utils.getString(R.string.password_set_settlement),
            Utils.getString(R.string.password_set_batch_delete), Utils.getString(R.string.password_set_pre_auth_delete),
            Utils.getString(R.string.password_set_error_txn_report),
            Utils.getString(R.string.password_set_error_report_delete));

    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        return TITLES.contains(title) ? new PwdInflater() : null;
    }

    /**
     * Does nothing on confirm.
     */
    @Override
    public void doOkNext(Object... objects) {

    }
}
