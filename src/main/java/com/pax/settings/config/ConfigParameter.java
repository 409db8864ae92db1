/*
 * Maps a general terminal parameter title to the inflater that edits it. Unlike the acquirer,
 * issuer and GPRS mappers, it takes no name, and it uses the ConfigSelectInflater constructor that
 * takes no arguments. Numeric fields use a four-argument ConfigInputInflater whose leading number
 * differs per field. Counters and contact fields use the three-argument form, and each input
 * inflater receives the text of a second, upper-case resource. Titles with no branch get null.
 */
package com.pax.settings.config;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.inflater.ConfigInflater;
import com.pax.settings.inflater.ConfigInputInflater;
import com.pax.settings.inflater.ConfigSelectInflater;

public class ConfigParameter implements IConfig<ConfigInflater<ConfigThirdActivity>> {

    /**
     * Each branch calls Utils.getString again, and the chain tests titles top to bottom. A title
     * matching the last branch, contact mobile number 4, is therefore compared with 29 resource
     * strings. A title matching none is compared with all 29 and then gets null.
     */
    @Override
    public ConfigInflater<ConfigThirdActivity> getInflater(String title) {
        if (Utils.getString(R.string.parameter_pin_setting).equals(title)) {
            return new ConfigSelectInflater();
        } else if (Utils.getString(R.string.parameter_settle_require_days).equals(title)) {
            // The percentage fields, settle days, menu timeout and print timeout all pass 2 as the
            // third argument. Echo timing, PIN timeout, transaction count and pre-auth count pass
            // 3 instead.
            return new ConfigInputInflater(99, Utils.getString(R.string.PARAMETER_SETTLE_REQUIRE_DAYS), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_power_turn_off_time).equals(title)) {
            // Power turn-off time is the only field here that uses R.string.digits_5.
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_TIME), 5, R.string.digits_5);
        } else if (Utils.getString(R.string.parameter_power_turn_off_percentage).equals(title)) {
            return new ConfigInputInflater(99, Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_low_battery_warning_percentage).equals(title)) {
            return new ConfigInputInflater(99, Utils.getString(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_echo_timing).equals(title)) {
            return new ConfigInputInflater(300, Utils.getString(R.string.PARAMETER_ECHO_TIMING), 3, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_reversal_retry).equals(title)) {
            return new ConfigInputInflater(50, Utils.getString(R.string.PARAMETER_REVERSAL_RETRY), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_trans_count).equals(title)) {
            return new ConfigInputInflater(999, Utils.getString(R.string.PARAMETER_TRANS_COUNT), 3, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_pre_auth_count).equals(title)) {
            return new ConfigInputInflater(999, Utils.getString(R.string.PARAMETER_PRE_AUTH_COUNT), 3, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_menu_time_out).equals(title)) {
            return new ConfigInputInflater(60, Utils.getString(R.string.PARAMETER_MENU_TIME_OUT), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_print_time_out).equals(title)) {
            return new ConfigInputInflater(60, Utils.getString(R.string.PARAMETER_PRINT_TIME_OUT), 2, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_pin_time_out).equals(title)) {
            return new ConfigInputInflater(300, Utils.getString(R.string.PARAMETER_PIN_TIME_OUT), 3, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_batch_number).equals(title)) {
            // Batch, invoice and STAN numbers share the arguments 6 and R.string.digits_2 and
            // differ only in their resource text.
            return new ConfigInputInflater(Utils.getString(R.string.BATCH_NO), 6, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_invoice_number).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.INVOICE_NO), 6, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_stan_number).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.TRACE_NO), 6, R.string.digits_2);
        } else if (Utils.getString(R.string.parameter_pan_mask_cc).equals(title) || Utils.getString(R.string.parameter_pan_mask_mc).equals(title)
                || Utils.getString(R.string.parameter_pan_mask_dt).equals(title) || Utils.getString(R.string.parameter_pan_mask_preauth).equals(title)
                || Utils.getString(R.string.parameter_pan_mask_display).equals(title) || Utils.getString(R.string.parameter_pan_mask_st).equals(title)) {
            // The six PAN mask titles share one branch. Because || short-circuits, a display-mask
            // title stops testing at the fifth operand.
            return new ConfigSelectInflater();
        } else if (Utils.getString(R.string.parameter_contact_point_contact_name_1).equals(title)) {
            // All eight contact name and mobile entries pass 35 and 0. They differ only in the
            // upper-case resource text each one carries.
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_mobile_number_1).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_contact_name_2).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_mobile_number_2).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_contact_name_3).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_mobile_number_3).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_contact_name_4).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4), 35, 0);
        } else if (Utils.getString(R.string.parameter_contact_point_mobile_number_4).equals(title)) {
            return new ConfigInputInflater(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4), 35, 0);
        }
        return null;
    }

    @Override
    public void doOkNext(Object... objects) {

    }
}
