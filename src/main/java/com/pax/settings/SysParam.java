package com.pax.settings;

import android.content.Context;

import com.pax.abl.utils.EncUtils;
import com.pax.commonlib.application.BaseApplication;
import com.pax.edc.R;
import com.pax.settings.spupgrader.SpUpgrader;

import java.util.HashMap;
import java.util.Map;

/**
 * The terminal's settings, kept in the app's default preferences file (see {@link SharedPref}).
 * A setting's key is the text of the R.string resource of the same name (R.string.BATCH_NO is
 * "BATCH_NO"), so it can be read by resource id or by key. Each value keeps its own type.
 * <p>
 * The first use in a process brings the file up to the current layout version and adds the
 * default of every setting the file does not hold yet; values already set are kept.
 */
public class SysParam {
    /**
     * Version of the settings layout. Raise it together with a new spupgrader.Upgrade{n}To{n+1}.
     */
    private static final int SP_VERSION = 2;

    private static SysParam instance;

    private final Context context;
    private final SharedPref sp;

    /**
     * Values of {@link R.string#PARAMETER_PIN_SETTING}. With neither, a magnetic-stripe card's
     * service code decides whether a PIN is asked.
     */
    public static final class PinType {
        /** A PIN is always asked. */
        public static final String MANDATORY_PIN = "MANDATORY_PIN";
        /** The PIN may be bypassed. */
        public static final String PIN_BYPASS = "PIN_BYPASS";

        private PinType() {
        }
    }

    private SysParam(Context context) {
        this.context = context;
        sp = new SharedPref(context);
        SpUpgrader.run(sp, SP_VERSION);
        loadDefaults();
    }

    /**
     * The settings of the running application.
     */
    public static synchronized SysParam getInstance() {
        Context appContext = BaseApplication.getAppContext();
        if (instance == null || instance.context != appContext) {
            instance = new SysParam(appContext);
        }
        return instance;
    }

    public String getString(int id) {
        return getString(key(id));
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(int id) {
        return getInt(key(id));
    }

    public int getInt(int id, int defValue) {
        return sp.getInt(key(id), defValue);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBoolean(int id) {
        return getBoolean(key(id));
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * The stored value whatever its type, or defValue when the setting is not stored.
     */
    public Object get(int id, Object defValue) {
        Object value = sp.getAll().get(key(id));
        return value == null ? defValue : value;
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * Counters such as TRACE_NO are computed as long but read with getInt, so they are stored as
     * int.
     */
    public void set(int id, long value) {
        set(key(id), (int) value);
    }

    public void set(int id, Object value) {
        set(key(id), value);
    }

    /**
     * Stores the value under its own type; null removes the setting.
     */
    public void set(String key, Object value) {
        sp.put(key, value);
    }

    private String key(int id) {
        return context.getString(id);
    }

    private void loadDefaults() {
        Map<String, Object> absent = new HashMap<>();
        for (Map.Entry<Integer, Object> entry : defaults().entrySet()) {
            String key = key(entry.getKey());
            if (!sp.contains(key)) {
                absent.put(key, entry.getValue());
            }
        }
        if (!absent.isEmpty()) {
            sp.putAll(absent);
        }
    }

    private static Map<Integer, Object> defaults() {
        Map<Integer, Object> d = new HashMap<>();

        // A new terminal has no host profile until the TMS sends one, so it starts on the demo
        // host (Component.isDemo); the communication settings switch it to the real one.
        d.put(R.string.COMM_TYPE, "DEMO");
        d.put(R.string.COMM_TIMEOUT, 60);
        d.put(R.string.HOST_NAME, "HOST");
        d.put(R.string.BANK_NAME, "ADN");

        d.put(R.string.BATCH_NO, 1);
        d.put(R.string.TRACE_NO, 1);
        d.put(R.string.INVOICE_NO, 1);
        d.put(R.string.SEQ_NO, 1);
        d.put(R.string.MK_INDEX, 1);
        d.put(R.string.MK_INDEX_MANUAL, 1);

        // Placeholders until the TMS or the settings screens set the merchant's own.
        d.put(R.string.TERMINAL_CONFIG_TERMINAL_ID, "00000001");
        d.put(R.string.TERMINAL_CONFIG_MERCHANT_ID, "000000000000001");
        d.put(R.string.TERMINAL_CONFIG_MERCHANT_NAME, "MERCHANT");
        for (int id : new int[]{R.string.TERMINAL_CONFIG_ADDR_01, R.string.TERMINAL_CONFIG_ADDR_02,
                R.string.TERMINAL_CONFIG_ADDR_03, R.string.TERMINAL_CONFIG_ADDR_04,
                R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1, R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1,
                R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2, R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2,
                R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3, R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3,
                R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4, R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4,
                R.string.PARAMETER_POWER_TURN_OFF_TIME}) {
            d.put(id, "");
        }

        // The receipts single out BDT, so the default currency is Bangladesh's (a language tag
        // for CurrencyConverter.setDefCurrency). Amounts and limits are in minor units.
        d.put(R.string.EDC_CURRENCY_LIST, "en-BD");
        d.put(R.string.EDC_AMOUNT_UPPER_LIMIT, "100000000");
        d.put(R.string.EDC_AMOUNT_LOWER_LIMIT, "100");
        d.put(R.string.EDC_AMOUNT_EMI_LOWER_LIMIT, "100");
        d.put(R.string.EDC_AMOUNT_CASH_ADVANCE_LOWER_LIMIT, "100");
        // Percentages are text with two decimals, as the settings screen stores them.
        d.put(R.string.EDC_SALE_TIP_PERCENT, "20.00");
        d.put(R.string.EDC_ADJUST_TIP_PERCENT, "20.00");
        d.put(R.string.EDC_SALE_COMP_PERCENT, "100.00");
        d.put(R.string.EDC_AUTH_DEL_DAYS, 30);
        d.put(R.string.EDC_SMTP_PORT, 25);
        d.put(R.string.EDC_SMTP_SSL_PORT, 465);

        // 0 turns the timed actions off: settlement prompt, echo, power off.
        d.put(R.string.PARAMETER_SETTLE_REQUIRE_DAYS, 0);
        d.put(R.string.PARAMETER_ECHO_TIMING, 0);
        d.put(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE, 0);
        d.put(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE, 10);
        d.put(R.string.PARAMETER_REVERSAL_RETRY, 3);
        // Timeouts in seconds; the PIN timeout is also kept in milliseconds.
        d.put(R.string.PARAMETER_MENU_TIME_OUT, 60);
        d.put(R.string.PARAMETER_PRINT_TIME_OUT, 30);
        d.put(R.string.PARAMETER_PIN_TIME_OUT, 60);
        d.put(R.string.PARAMETER_PIN_TIME_OUT_MILLIONS, 60 * 1000);
        d.put(R.string.PARAMETER_PIN_SETTING, PinType.MANDATORY_PIN);
        // Records a batch holds before it must be settled: the most the settings screen allows.
        d.put(R.string.PARAMETER_TRANS_COUNT, 999);
        d.put(R.string.PARAMETER_PRE_AUTH_COUNT, 999);

        // First six and last four digits shown (as PanUtils.maskCardNo).
        for (int id : new int[]{R.string.PAN_MASK_MC, R.string.PAN_MASK_CC, R.string.PAN_MASK_DT,
                R.string.PAN_MASK_PREAUTH, R.string.PAN_MASK_DISPLAY, R.string.PAN_MASK_ST}) {
            d.put(id, "(?<=\\d{6})\\d(?=\\d{4})");
        }

        // Every transaction type supported and allowed, and every menu item shown
        // (TRANS_HIDE_* true means shown); the usual EMI tenures offered.
        for (int id : new int[]{R.string.TTS_SALE, R.string.TTS_CASH_ADVANCE, R.string.TTS_EMI,
                R.string.TTS_VOID, R.string.TTS_PREAUTH,
                R.string.TRANS_CONTROL_SALE, R.string.TRANS_CONTROL_CASH_ADVANCE, R.string.TRANS_CONTROL_EMI,
                R.string.TRANS_CONTROL_VOID, R.string.TRANS_CONTROL_BALANCE_ENQUIRY, R.string.TRANS_CONTROL_PRE_AUTH,
                R.string.TRANS_CONTROL_SALE_COMPLETE, R.string.TRANS_CONTROL_OFFLINE, R.string.TRANS_CONTROL_ADJUST,
                R.string.TRANS_CONTROL_SETTLEMENT,
                R.string.TRANS_HIDE_SALE, R.string.TRANS_HIDE_CASH_ADVANCE, R.string.TRANS_HIDE_EMI,
                R.string.TRANS_HIDE_VOID, R.string.TRANS_HIDE_BALANCE_ENQUIRY, R.string.TRANS_HIDE_PRE_AUTH,
                R.string.TRANS_HIDE_OFFLINE, R.string.TRANS_HIDE_ADJUST, R.string.TRANS_HIDE_KEY_EXCHANGE,
                R.string.TRANS_HIDE_SETTLEMENT, R.string.TRANS_HIDE_REPORT, R.string.TRANS_HIDE_SHOW_TRANS,
                R.string.TRANS_HIDE_SHOW_PREAUTH, R.string.TRANS_HIDE_CONTACT_POINT, R.string.TRANS_HIDE_APP_INFO,
                R.string.TRANS_HIDE_QR,
                R.string.EMI_CONTROL_TENURE_3, R.string.EMI_CONTROL_TENURE_6, R.string.EMI_CONTROL_TENURE_9,
                R.string.EMI_CONTROL_TENURE_12, R.string.EMI_CONTROL_TENURE_18, R.string.EMI_CONTROL_TENURE_24,
                R.string.EMI_CONTROL_TENURE_36,
                R.string.PARAMETER_PAYMENT_TYPE_MAG, R.string.PARAMETER_PAYMENT_TYPE_CHIP,
                R.string.PARAMETER_PAYMENT_TYPE_NFC, R.string.PARAMETER_PAYMENT_TYPE_FALLBACK,
                R.string.PARAMETER_PRINT_MERCHANT_COPY, R.string.PARAMETER_PRINT_CUSTOMER_COPY,
                R.string.PARAMETER_ERROR_TXN_SLIP_PRINT, R.string.PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT,
                R.string.PARAMETER_AUTO_LOGON_AFTER_STARTUP, R.string.PARAMETER_CVV2_INPUT,
                R.string.EXP_MASK_MC, R.string.EXP_MASK_CC, R.string.EXP_MASK_DT, R.string.EXP_MASK_PREAUTH,
                R.string.EXP_MASK_DISPLAY, R.string.EXP_MASK_ST}) {
            d.put(id, true);
        }
        for (int id : new int[]{R.string.EMI_CONTROL_TENURE_15, R.string.EMI_CONTROL_TENURE_21,
                R.string.EMI_CONTROL_TENURE_27, R.string.EMI_CONTROL_TENURE_30, R.string.EMI_CONTROL_TENURE_33,
                R.string.EMI_CONTROL_TENURE_39, R.string.EMI_CONTROL_TENURE_42, R.string.EMI_CONTROL_TENURE_45,
                R.string.EMI_CONTROL_TENURE_48, R.string.EMI_CONTROL_TENURE_51, R.string.EMI_CONTROL_TENURE_54,
                R.string.EMI_CONTROL_TENURE_57, R.string.EMI_CONTROL_TENURE_60,
                R.string.PARAMETER_MANUAL_ENTRY_SALE, R.string.PARAMETER_MANUAL_ENTRY_CASH_ADVANCE,
                R.string.PARAMETER_MANUAL_ENTRY_EMI, R.string.PARAMETER_MANUAL_ENTRY_PREAUTH,
                R.string.PARAMETER_MANUAL_ENTRY_OFFLINE_SALE, R.string.PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY,
                R.string.PARAMETER_PRINT_BANK_LOGO, R.string.PARAMETER_PRINT_MERCHANT_LOGO,
                R.string.PARAMETER_SETTLE_DETAILS_REPORT, R.string.PARAMETER_KEY_EXCHANGE_PRINT,
                R.string.PARAMETER_LAST_DIGITS, R.string.PARAMETER_TURN_ON_SCREENSAVER,
                R.string.EDC_SUPPORT_SALE_TIP, R.string.EDC_SUPPORT_ADJUST_TIP, R.string.EDC_ENABLE_RANDOM_PINPAD,
                R.string.EDC_ENABLE_USER_AGREEMENT, R.string.EDC_ENABLE_PAPERLESS, R.string.EDC_ENABLE_SAVE_LOG,
                R.string.EDC_ENABLE_PRINT_LOG, R.string.QUICK_PASS_TRANS_SIGN_FREE_FLAG}) {
            d.put(id, false);
        }

        // Every protected function asks its password. Passwords are kept as SHA-1 with their
        // length: the system ones "12345678", the operator ones "0000".
        for (int id : new int[]{R.string.PASSWORD_CONTROL_VOID_PASSWORD, R.string.PASSWORD_CONTROL_ADMIN,
                R.string.PASSWORD_CONTROL_HELP_CENTER, R.string.PASSWORD_CONTROL_TERMINAL_INFO,
                R.string.PASSWORD_CONTROL_SETTLEMENT, R.string.PASSWORD_CONTROL_BATCH_DELETE,
                R.string.PASSWORD_CONTROL_PRE_AUTH_DELETE, R.string.PASSWORD_CONTROL_ERROR_TRXN_REPORT,
                R.string.PASSWORD_CONTROL_ERROR_REPORT_DELETE}) {
            d.put(id, true);
        }
        String system = "12345678";
        String operator = "0000";
        putPassword(d, R.string.PASSWORD_SET_ADMIN, R.string.PASSWORD_SET_ADMIN_LEN, system);
        putPassword(d, R.string.PASSWORD_SET_TERMINAL_INFO, R.string.PASSWORD_SET_TERMINAL_INFO_LEN, system);
        putPassword(d, R.string.PASSWORD_SET_EXIT, R.string.PASSWORD_SET_EXIT_LEN, system);
        putPassword(d, R.string.PASSWORD_SET_VOID_PASSWORD, R.string.PASSWORD_SET_VOID_PASSWORD_LEN, operator);
        putPassword(d, R.string.PASSWORD_SET_HELP_CENTER, R.string.PASSWORD_SET_HELP_CENTER_LEN, operator);
        putPassword(d, R.string.PASSWORD_SET_SETTLEMENT, R.string.PASSWORD_SET_SETTLEMENT_LEN, operator);
        putPassword(d, R.string.PASSWORD_SET_BATCH_DELETE, R.string.PASSWORD_SET_BATCH_DELETE_LEN, operator);
        putPassword(d, R.string.PASSWORD_SET_PRE_AUTH_DELETE, R.string.PASSWORD_SET_PRE_AUTH_DELETE_LEN, operator);
        putPassword(d, R.string.PASSWORD_SET_ERROR_TRXN_REPORT, R.string.PASSWORD_SET_ERROR_TRXN_REPORT_LEN, operator);
        putPassword(d, R.string.PASSWORD_SET_ERROR_REPORT_DELETE, R.string.PASSWORD_SET_ERROR_REPORT_DELETE_LEN, operator);
        // The password a settings page checks when it has none of its own, and the tip-adjust one.
        d.put(R.string.SEC_SYS_PWD, EncUtils.sha1(system));
        d.put(R.string.SEC_ADJUST_PWD, EncUtils.sha1(operator));
        return d;
    }

    private static void putPassword(Map<Integer, Object> d, int id, int lenId, String password) {
        d.put(id, EncUtils.sha1(password));
        d.put(lenId, password.length());
    }
}
