package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputInflater;

/**
 * Picks the editor for a key setting by its displayed title: the master key index, or a key typed
 * in as 32 hex digits, which ConfigInputInflater writes into the PED.
 */
public class ConfigKey implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.key_manage_menu_tmk_index).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.MK_INDEX), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.key_manage_menu_tmk_index_no).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.MK_INDEX_MANUAL), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.key_manage_menu_tmk_value).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.MK_VALUE), 32, 0);
        } else if (Utils.getString(R.string.key_manage_menu_tpk_value).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PK_VALUE), 32, 0);
        } else if (Utils.getString(R.string.key_manage_menu_tak_value).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.AK_VALUE), 32, 0);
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
