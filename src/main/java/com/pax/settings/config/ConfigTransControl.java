/*
 * Maps the displayed name of each transaction to the key of its enable setting. getInflater looks
 * the name up and builds a select inflater with that key's text, and the inflater's on and off
 * options then switch the setting. A name not in the map yields null.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether each transaction is allowed (TRANS_CONTROL_*), by its displayed name; the select inflater
 * switches the setting named.
 */
public class ConfigTransControl implements IConfig<ConfigInflater<ConfigThirdActivity>> {
    /**
     * Filled once when the class loads; the LinkedHashMap keeps the order below, and the values
     * are resource ids of the keys, turned into text only in getInflater.
     */
    public static final Map<String, Integer> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put(Utils.getString(R.string.trans_sale), R.string.TRANS_CONTROL_SALE);
        KEYS.put(Utils.getString(R.string.trans_cash_advance), R.string.TRANS_CONTROL_CASH_ADVANCE);
        KEYS.put(Utils.getString(R.string.trans_emi_sale), R.string.TRANS_CONTROL_EMI);
        KEYS.put(Utils.getString(R.string.trans_void), R.string.TRANS_CONTROL_VOID);
        KEYS.put(Utils.getString(R.string.trans_balance_enquiry), R.string.TRANS_CONTROL_BALANCE_ENQUIRY);
        KEYS.put(Utils.getString(R.string.trans_preAuth), R.string.TRANS_CONTROL_PRE_AUTH);
        KEYS.put(Utils.getString(R.string.trans_sale_completion), R.string.TRANS_CONTROL_SALE_COMPLETE);
        KEYS.put(Utils.getString(R.string.trans_offline), R.string.TRANS_CONTROL_OFFLINE);
        KEYS.put(Utils.getString(R.string.trans_adjust), R.string.TRANS_CONTROL_ADJUST);
        KEYS.put(Utils.getString(R.string.trans_settle), R.string.TRANS_CONTROL_SETTLEMENT);
    }

    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        // Null for an unknown or null title, since the map holds no such entry.
        Integer key = KEYS.get(title);
        return key == null ? null : new ConfigSelectInflater(Utils.getString(key));
    }

    /**
     * Does nothing on confirm.
     */
    @Override
    public void doOkNext(Object... objects) {

    }
}
