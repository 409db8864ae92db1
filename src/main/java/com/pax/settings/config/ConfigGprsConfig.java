package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

public class ConfigGprsConfig implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    /**
     * This name is passed to every inflater this class creates.
     */
    private String gprsName;

    public ConfigGprsConfig(String gprsName) {
        this.gprsName = gprsName;
    }

    /**
     * Each primary title and its backup title share a branch through ||, so both get the same
     * inflater. For example, a title equal to gprs_port_bak fails the first four tests, then
     * matches the second operand of the port test. A title matching nothing returns null.
     */
    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.gprs_sim_name).equals(title)) {
            return new ConfigSelectInflater(gprsName);
        } else if (Utils.getString(R.string.gprs_apn).equals(title) || Utils.getString(R.string.gprs_apn_bak).equals(title)) {
            // APN is the only GPRS field built with -1 as its third argument.
            return new ConfigInputInflater("GprsConfig", gprsName, -1, 50, 0, false);
        } else if (Utils.getString(R.string.gprs_nii).equals(title) || Utils.getString(R.string.gprs_nii_bak).equals(title)) {
            return new ConfigInputInflater("GprsConfig", gprsName, 2, 4, 0, false);
        } else if (Utils.getString(R.string.gprs_comm_timeout).equals(title) || Utils.getString(R.string.gprs_comm_timeout_bak).equals(title)) {
            return new ConfigSelectInflater(gprsName);
        } else if (Utils.getString(R.string.gprs_ip).equals(title) || Utils.getString(R.string.gprs_ip_bak).equals(title)) {
            // IP is the only GPRS field built with R.string.digits_4 and true.
            return new ConfigInputInflater("GprsConfig", gprsName, 2, 15, R.string.digits_4, true);
        } else if (Utils.getString(R.string.gprs_port).equals(title) || Utils.getString(R.string.gprs_port_bak).equals(title)) {
            return new ConfigInputInflater("GprsConfig", gprsName, 2, 6, 0, false);
        }
        return null;
    }

    @Override
    public void doOkNext(Object... objects) {

    }
}
