package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

/**
 * Picks the editor for a communication setting by its displayed title: only the communication type
 * is kept; the dial-up fields have no setting and return null.
 */
public class ConfigComm implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.settings_menu_communication_type).equals(title)) {
            return new ConfigSelectInflater();
        }
        return null;
    }

    /**
     * Does nothing on confirm.
     */
    @Override
    public void doOkNext(Object... objects) {

    }
}
