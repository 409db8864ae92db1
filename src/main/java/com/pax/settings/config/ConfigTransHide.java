/*
 * Maps the displayed name of each menu entry to the key of its visibility setting, covering
 * transactions as well as reports, app info, help and the receipt QR. getInflater turns a known
 * name into a select inflater built with that key's text and answers null otherwise.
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
 * Whether each menu item is shown (TRANS_HIDE_*, shown when on), by its displayed name; the select
 * inflater switches the setting named.
 */
public class ConfigTransHide implements IConfig<ConfigInflater<ConfigThirdActivity>> {
    /**
     * Filled once at class load in display order; the values are resource ids, so the key text is
     * resolved only when an inflater is built.
     */
    public static final Map<String, Integer> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put(Utils.getString(R.string.trans_sale), R.string.TRANS_HIDE_SALE);
        KEYS.put(Utils.getString(R.string.trans_cash_advance), R.string.TRANS_HIDE_CASH_ADVANCE);
        KEYS.put(Utils.getString(R.string.trans_emi_sale), R.string.TRANS_HIDE_EMI);
        KEYS.put(Utils.getString(R.string.trans_void), R.string.TRANS_HIDE_VOID);
        KEYS.put(Utils.getString(R.string.trans_balance_enquiry), R.string.TRANS_HIDE_BALANCE_ENQUIRY);
        KEYS.put(Utils.getString(R.string.trans_preAuth), R.string.TRANS_HIDE_PRE_AUTH);
        KEYS.put(Utils.getString(R.string.trans_offline), R.string.TRANS_HIDE_OFFLINE);
        KEYS.put(Utils.getString(R.string.trans_adjust), R.string.TRANS_HIDE_ADJUST);
        // The logon entry maps to the key-exchange setting, so its name and its key differ.
        KEYS.put(Utils.getString(R.string.trans_logon), R.string.TRANS_HIDE_KEY_EXCHANGE);
        KEYS.put(Utils.getString(R.string.trans_settle), R.string.TRANS_HIDE_SETTLEMENT);
        KEYS.put(Utils.getString(R.string.menu_reports), R.string.TRANS_HIDE_REPORT);
        KEYS.put(Utils.getString(R.string.trans_show), R.string.TRANS_HIDE_SHOW_TRANS);
        KEYS.put(Utils.getString(R.string.trans_show_preauth), R.string.TRANS_HIDE_SHOW_PREAUTH);
        KEYS.put(Utils.getString(R.string.trans_help_center), R.string.TRANS_HIDE_CONTACT_POINT);
        KEYS.put(Utils.getString(R.string.trans_app_info), R.string.TRANS_HIDE_APP_INFO);
        KEYS.put(Utils.getString(R.string.receipt_qr), R.string.TRANS_HIDE_QR);
    }

    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        // Null when the title is not one of the names above, and the caller then has no inflater
        // for it.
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
