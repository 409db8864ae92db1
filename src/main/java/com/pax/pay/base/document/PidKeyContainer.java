/*
 * Builds, once per instance, a fixed lookup from parameter ID strings to settings key strings.
 * Both sides of every entry are resource strings resolved with Utils.getString when the
 * constructor runs. getSpKey then answers lookups from that table.
 */
package com.pax.pay.base.document;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;

import java.util.HashMap;

/** Maps parameter IDs to the matching settings keys */
public class PidKeyContainer {
    /**
     * Keyed by the resolved PID text and valued by the resolved settings key; filled once by the
     * constructor and not changed afterwards in this class.
     */
    private HashMap<String, String> spKeyMap = new HashMap<String, String>();

    public PidKeyContainer() {
        // Filling the table here means getSpKey has every entry from its first call.
        matchPidAndSpKey();
    }

    /**
     * Seventeen pairs; if two PID resources resolved to the same text, the later put would replace
     * the earlier entry.
     */
    private void matchPidAndSpKey() {
        spKeyMap.put(Utils.getString(R.string.PID_EDC_CURRENCY), Utils.getString(R.string.EDC_CURRENCY_LIST));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_CLSS_MODE), Utils.getString(R.string.EDC_CLSS_MODE));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_AUTH_DEL_DAYS), Utils.getString(R.string.EDC_AUTH_DEL_DAYS));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ENABLE_TIP_FOR_SALE), Utils.getString(R.string.EDC_SUPPORT_SALE_TIP));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ADJUST_PERCENT_FOR_SALE), Utils.getString(R.string.EDC_SALE_TIP_PERCENT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ENABLE_TIP_FOR_ADJUST), Utils.getString(R.string.EDC_SUPPORT_ADJUST_TIP));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ADJUST_PERCENT_FOR_ADJUST), Utils.getString(R.string.EDC_ADJUST_TIP_PERCENT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_SALE_COMP_PERCENT), Utils.getString(R.string.EDC_SALE_COMP_PERCENT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ENABLE_RANDOM_PINPAD), Utils.getString(R.string.EDC_ENABLE_RANDOM_PINPAD));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_UPPER_LIMIT), Utils.getString(R.string.EDC_AMOUNT_UPPER_LIMIT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_LOWER_LIMIT), Utils.getString(R.string.EDC_AMOUNT_LOWER_LIMIT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_EMI_LOWER_LIMIT), Utils.getString(R.string.EDC_AMOUNT_EMI_LOWER_LIMIT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_CASH_ADVANCE_LOWER_LIMIT), Utils.getString(R.string.EDC_AMOUNT_CASH_ADVANCE_LOWER_LIMIT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_SHOW_AGREEMENT), Utils.getString(R.string.EDC_ENABLE_USER_AGREEMENT));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ENABLE_PAPERLESS), Utils.getString(R.string.EDC_ENABLE_PAPERLESS));

        // These last two pairs cover the log settings and are added the same way as the rest.
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ENABLE_SAVE_LOG), Utils.getString(R.string.EDC_ENABLE_SAVE_LOG));
        spKeyMap.put(Utils.getString(R.string.PID_EDC_ENABLE_PRINT_LOG), Utils.getString(R.string.EDC_ENABLE_PRINT_LOG));
    }

    /**
     * Returns null for any pid not in the table. Example: the text of PID_EDC_UPPER_LIMIT yields
     * the text of EDC_AMOUNT_UPPER_LIMIT.
     */
    public String getSpKey(String pid) {
        return spKeyMap.get(pid);
    }
}
