/*
 * Maps an issuer setting title to the inflater that edits it, using the issuer name given at
 * construction. The floor limit gets its own amount inflater. The three contactless limits share
 * one numeric input setup, and the parameter menu and PAN masking get selection lists.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputAmountInflater;
import com.pax.settings.inflater.ConfigInputInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

public class ConfigIssuer implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    private String issuerName;

    public ConfigIssuer(String issuerName) {
        this.issuerName = issuerName;
    }

    /**
     * The checks run in order, and an unmatched title yields null.
     */
    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.settings_menu_issuer_parameter).equals(title)) {
            return new ConfigSelectInflater(issuerName);
        } else if (Utils.getString(R.string.issuer_floor_limit).equals(title)) {
            // Argument order differs from ConfigInputInflater: here the name comes first and the
            // "Issuer" label second.
            return new ConfigInputAmountInflater(issuerName, "Issuer");
        } else if (Utils.getString(R.string.issuer_clss_floor_limit).equals(title) ||
                Utils.getString(R.string.issuer_clss_transaction_limit).equals(title) ||
                Utils.getString(R.string.issuer_clss_cvm_limit).equals(title)) {
            // All three contactless titles reach this single branch through ||, so they get
            // identical input arguments.
            return new ConfigInputInflater("Issuer", issuerName, 2, 9, R.string.digits_2, false);
        } else if (Utils.getString(R.string.issuer_pan_masking).equals(title)) {
            return new ConfigSelectInflater(issuerName);
        }
        return null;
    }

    @Override
    public void doOkNext(Object... objects) {

    }
}
