/*
 * Holds shared settings constants: category tags, key-kind tags, print tags and two small int
 * flags, plus nine lists of menu labels. The lists are filled once, in a static initializer, with
 * strings resolved through Utils.getString from string resources. Their content and order are
 * fixed when the class is first initialized, and after that they change only if a caller modifies
 * them. Entries keep the order of the add calls, which is the order any code iterating a list will
 * see.
 */
package com.pax.settings;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class has no instance state. Its String and int constants are
 * compile-time constants, which Java inlines into callers, so reading them does not run the static
 * initializer. Touching any of the lists does run it.
 */
public class SettingConst {
    /**
     * Extras key with the literal value "title"; code that puts the extra and code that reads it
     * must use the same string for the lookup to match.
     */
    public static final String INTENT_TITLE = "title";
    public static final int REQ_WRITE_SETTINGS = 0;

    /**
     * Category tags are plain literal strings, so comparisons against them are case-sensitive and
     * need equals rather than reference identity.
     */
    public static final String TYPE_COMM = "Comm";
    public static final String TYPE_PW = "Password";
    public static final String TYPE_EDC = "EDC";
    public static final String TYPE_ISSUER = "Issuer";
    public static final String TYPE_ACQUIRER = "Acquirer";
    public static final String TYPE_PARAMETER = "Parameter";
    public static final String TYPE_GPRS_CONFIG = "GprsConfig";
    public static final String TYPE_ZIP_TENURE_PERIOD = "ZipTenurePeriod";
    public static final String TYPE_TERMINAL_CONFIG = "TerminalConfig";
    public static final String TYPE_KEY = "Key";
    public static final String TYPE_OTHER = "Other";
    public static final String TYPE_TRANS_CONTROL = "TransControl";
    public static final String TYPE_TRANS_HIDE ="TransHide";

    /**
     * Key-kind tags are lower case, unlike the capitalised category tags above; equals treats
     * "tpk" and "TPK" as different strings.
     */
    public static final String TYPE_TPK ="tpk";
    public static final String TYPE_TMK ="tmk";
    public static final String TYPE_TAK ="tak";

    public static final String KEY_NONE ="N";

    public static final int FUN = 1;
    public static final int NORMAL = 0;

    /**
     * These fixed literals are separate from the AID and CAPK menu labels in ConfigOtherAdapter,
     * which are resolved resource strings.
     */
    public static final String PRINT_CAPK = "capk";
    public static final String PRINT_AID = "aid";

    /**
     * Every list starts empty here and is filled only by the static block below. That block runs
     * after these field initializers because Java executes static initialization in textual order.
     */
    public static final List<String> LIST_TYPE_QUICK = new ArrayList<>();
    public static final List<String> LIST_TYPE_COMM = new ArrayList<>();
    public static final List<String> LIST_TYPE_EDC = new ArrayList<>();
    public static final List<String> LIST_TYPE_ISSUER = new ArrayList<>();
    public static final List<String> LIST_TYPE_ACQUIRER = new ArrayList<>();
    public static final List<String> LIST_TYPE_PARAMETER = new ArrayList<>();
    public static final List<String> LIST_TYPE_GPRS_CONFIG = new ArrayList<>();
    public static final List<String> LIST_TYPE_ZIP_TENURE_PERIOD = new ArrayList<>();
    public static final List<String> LIST_TYPE_TERMINAL_CONFIG = new ArrayList<>();

    static {
        // Each label is resolved once, when the class is initialized, and stored as a String.
        // Later changes to the resources are not reflected in the stored values.
        LIST_TYPE_QUICK.add(Utils.getString(R.string.key_manage_menu_tmk_index));
        LIST_TYPE_QUICK.add(Utils.getString(R.string.key_manage_menu_tmk_index_no));
        LIST_TYPE_QUICK.add(Utils.getString(R.string.key_manage_menu_tmk_value));
        LIST_TYPE_QUICK.add(Utils.getString(R.string.key_manage_menu_tpk_value));
        LIST_TYPE_QUICK.add(Utils.getString(R.string.key_manage_menu_tak_value));



        // Four communication labels, with the communication type entry added first so it sits at
        // index 0.
        LIST_TYPE_COMM.add(Utils.getString(R.string.settings_menu_communication_type));
        LIST_TYPE_COMM.add(Utils.getString(R.string.commParam_menu_mobile_dial_no));
        LIST_TYPE_COMM.add(Utils.getString(R.string.commParam_menu_mobile_username));
        LIST_TYPE_COMM.add(Utils.getString(R.string.commParam_menu_mobile_user_password));

        // Seventeen EDC labels in groups: currency, contactless mode, printer, deletion days,
        // three percentages, six mail-server fields and four amount limits.
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_currency_list));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_clss_mode));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_printer_type));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_auth_del_days));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_sale_tip_percent));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_adjust_tip_percent));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_sale_complete_percent));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_smtp_host_name));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_smtp_port));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_smtp_username));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_smtp_password));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_smtp_ssl_port));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_smtp_from));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_amount_upper_limit));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_amount_lower_limit));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_amount_emi_lower_limit));
        LIST_TYPE_EDC.add(Utils.getString(R.string.edc_amount_cash_advance_lower_limit));


        // The issuer list opens with the issuer-parameter entry at index 0, followed by five limit
        // and masking labels.
        LIST_TYPE_ISSUER.add(Utils.getString(R.string.settings_menu_issuer_parameter));
        LIST_TYPE_ISSUER.add(Utils.getString(R.string.issuer_floor_limit));
        LIST_TYPE_ISSUER.add(Utils.getString(R.string.issuer_clss_floor_limit));
        LIST_TYPE_ISSUER.add(Utils.getString(R.string.issuer_clss_transaction_limit));
        LIST_TYPE_ISSUER.add(Utils.getString(R.string.issuer_clss_cvm_limit));
        LIST_TYPE_ISSUER.add(Utils.getString(R.string.issuer_pan_masking));

        // The acquirer list has the parameter entry at index 0, then batch number, IP, port and
        // SSL, five labels in total.
        LIST_TYPE_ACQUIRER.add(Utils.getString(R.string.settings_menu_acquirer_parameter));
        LIST_TYPE_ACQUIRER.add(Utils.getString(R.string.acq_batch_no));
        LIST_TYPE_ACQUIRER.add(Utils.getString(R.string.acq_ip));
        LIST_TYPE_ACQUIRER.add(Utils.getString(R.string.acq_port));
        LIST_TYPE_ACQUIRER.add(Utils.getString(R.string.SSL));

        // Eleven GPRS labels: the SIM name, then a primary set of APN, NII, IP, port and timeout,
        // then a backup set in the same field order. Each backup entry sits five positions after
        // its primary; for example, APN is at index 1 and backup APN at index 6.
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_sim_name));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_apn));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_nii));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_ip));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_port));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_comm_timeout));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_apn_bak));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_nii_bak));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_ip_bak));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_port_bak));
        LIST_TYPE_GPRS_CONFIG.add(Utils.getString(R.string.gprs_comm_timeout_bak));

        // Seven terminal labels: terminal ID, merchant ID, merchant name and four address lines
        // numbered 01 to 04.
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_terminal_id));
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_merchant_id));
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_merchant_name));
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_merchant_address_01));
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_merchant_address_02));
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_merchant_address_03));
        LIST_TYPE_TERMINAL_CONFIG.add(Utils.getString(R.string.termConfig_merchant_address_04));

        // The parameter list is built in groups: settlement days (1), power and echo timing (4),
        // retries and timeouts (5), counters (5), PAN masks (6) and contact pairs (8). That gives
        // 29 labels, and the settlement-days entry is at index 0.
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_settle_require_days));

        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_power_turn_off_time));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_power_turn_off_percentage));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_low_battery_warning_percentage));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_echo_timing));

        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_reversal_retry));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_menu_time_out));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_print_time_out));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pin_time_out));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pin_setting));

        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_batch_number));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_invoice_number));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_stan_number));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_trans_count));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pre_auth_count));

        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pan_mask_mc));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pan_mask_cc));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pan_mask_dt));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pan_mask_preauth));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pan_mask_display));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_pan_mask_st));

        // Contact entries alternate name and mobile number for points 1 to 4. Within this group,
        // point n's name is at offset 2(n-1) and its number right after; for example, point 3's
        // name is at offset 4 and its number at offset 5.
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_contact_name_1));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_mobile_number_1));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_contact_name_2));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_mobile_number_2));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_contact_name_3));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_mobile_number_3));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_contact_name_4));
        LIST_TYPE_PARAMETER.add(Utils.getString(R.string.parameter_contact_point_mobile_number_4));

    }
}
