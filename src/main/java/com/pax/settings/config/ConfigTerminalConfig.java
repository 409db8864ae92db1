/*
 * Maps a terminal configuration title to a text input editor, using the three-argument
 * ConfigInputInflater for each of its seven fields. Terminal ID and merchant ID pass
 * R.string.digits_2 with 8 and 15. The merchant name and the four address lines all pass 35 and 0.
 * A title matching none of the seven returns null.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputInflater;

public class ConfigTerminalConfig implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    /**
     * Tests titles in order. For example, a title equal to termConfig_merchant_address_03 fails
     * five comparisons, then matches the sixth and gets the ADDR_03 resource text.
     */
    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.termConfig_terminal_id).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID), 8, R.string.digits_2);
        } else if (Utils.getString(R.string.termConfig_merchant_id).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_MERCHANT_ID), 15, R.string.digits_2);
        } else if (Utils.getString(R.string.termConfig_merchant_name).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME), 35, 0);
        } else if (Utils.getString(R.string.termConfig_merchant_address_01).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_01), 35, 0);
        } else if (Utils.getString(R.string.termConfig_merchant_address_02).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_02), 35, 0);
        } else if (Utils.getString(R.string.termConfig_merchant_address_03).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_03), 35, 0);
        } else if (Utils.getString(R.string.termConfig_merchant_address_04).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_04), 35, 0);
        }
        return null;
    }

    @Override
    public void doOkNext(Object... objects) {

    }
}
