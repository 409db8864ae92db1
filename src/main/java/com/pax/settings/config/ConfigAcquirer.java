/*
 * Picks the editor used for one acquirer setting, keyed by the localized title of the menu entry.
 * Each inflater it returns is built with the acquirer name given at construction. The parameter
 * menu and SSL get a selection list, and the batch number, IP and port get text input.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

public class ConfigAcquirer implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    private String acquirerName;

    public ConfigAcquirer(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    /**
     * Tests the title against each resource string in turn, so the first match wins. A title that
     * matches none of them returns null.
     */
    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.settings_menu_acquirer_parameter).equals(title)) {
            return new ConfigSelectInflater(acquirerName);
        } else if (Utils.getString(R.string.acq_batch_no).equals(title)) {
            // Batch number and port get identical input arguments. Only the IP entry passes
            // R.string.digits_4 and true.
            return new ConfigInputInflater("Acquirer", acquirerName, 2, 6, 0, false);
        } else if (Utils.getString(R.string.acq_ip).equals(title)) {
            return new ConfigInputInflater("Acquirer", acquirerName, 2, 15, R.string.digits_4, true);
        } else if (Utils.getString(R.string.acq_port).equals(title)) {
            return new ConfigInputInflater("Acquirer", acquirerName, 2, 6, 0, false);
        } else if (Utils.getString(R.string.SSL).equals(title)) {
            return new ConfigSelectInflater(acquirerName);
        }
        return null;
    }

    @Override
    public void doOkNext(Object... objects) {

    }

}
