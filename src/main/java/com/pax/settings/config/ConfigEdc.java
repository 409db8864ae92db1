/*
 * Maps a displayed EDC setting title to a new editor. It compares the title with localized string
 * resources in order, and the first match wins. Plain inputs get their preference key, resolved
 * from the upper-case resource of the same name as in SysParam, plus two further arguments. The
 * four amount limits share one ConfigInputAmountInflater kind. Confirming does nothing here, so
 * saving is left to the inflater.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputAmountInflater;
import com.pax.settings.inflater.ConfigInputInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

/**
 * Picks the editor for a terminal (EDC) setting by its displayed title. The amount limits pass the
 * title as the name, which ConfigInputAmountInflater saves by. Titles with no setting (currency
 * list, printer type) return null.
 */
public class ConfigEdc implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        // Each comparison resolves the resource anew, so the match follows the current locale's
        // text of the title.
        if (Utils.getString(R.string.edc_clss_mode).equals(title)) {
            return new ConfigSelectInflater();
        } else if (Utils.getString(R.string.edc_auth_del_days).equals(title)) {
            // The key is the text of R.string.EDC_AUTH_DEL_DAYS, the same key SysParam stores its
            // default of 30 under.
            return new ConfigInputInflater(Utils.getString(R.string.EDC_AUTH_DEL_DAYS), 3, R.string.digits_2);
        } else if (Utils.getString(R.string.edc_sale_tip_percent).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SALE_TIP_PERCENT), 6, R.string.digits_3);
        } else if (Utils.getString(R.string.edc_adjust_tip_percent).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_ADJUST_TIP_PERCENT), 6, R.string.digits_3);
        } else if (Utils.getString(R.string.edc_sale_complete_percent).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SALE_COMP_PERCENT), 7, R.string.digits_3);
        } else if (Utils.getString(R.string.edc_smtp_host_name).equals(title)) {
            // The SMTP text fields pass 0 as the last argument, while the numeric fields pass a
            // digits resource.
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SMTP_HOST_NAME), 50, 0);
        } else if (Utils.getString(R.string.edc_smtp_username).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SMTP_USERNAME), 50, 0);
        } else if (Utils.getString(R.string.edc_smtp_password).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SMTP_PASSWORD), 50, 0);
        } else if (Utils.getString(R.string.edc_smtp_from).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SMTP_FROM), 50, 0);
        } else if (Utils.getString(R.string.edc_smtp_port).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SMTP_PORT), 5, R.string.digits_2);
        } else if (Utils.getString(R.string.edc_smtp_ssl_port).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.EDC_SMTP_SSL_PORT), 5, R.string.digits_2);
        } else if (Utils.getString(R.string.edc_amount_upper_limit).equals(title)
                || Utils.getString(R.string.edc_amount_lower_limit).equals(title)
                || Utils.getString(R.string.edc_amount_emi_lower_limit).equals(title)
                || Utils.getString(R.string.edc_amount_cash_advance_lower_limit).equals(title)) {
            // One inflater serves all four limits, and the title is what tells them apart when
            // saving.
            return new ConfigInputAmountInflater(title, "EDC");
        }
        // A null result makes ConfigThirdActivity close without showing an editor.
        return null;
    }

    /**
     * Does nothing on confirm.
     */
    @Override
    public void doOkNext(Object... objects) {

    }
}
