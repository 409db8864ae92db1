/*
 * Maps integer transaction result codes to localized message text. A static block fills a
 * SparseIntArray from each code to a string resource id once, when the class loads. getMessage
 * looks up a code and resolves the id through Utils.getString. The class has only static members
 * and a private constructor, so it is never instantiated.
 */
package com.pax.pay.utils;

import android.util.SparseIntArray;

import com.pax.edc.R;

/**
 * Global define the transaction result, which is the fixed code and corresponding error message.
 */
public class TransResultUtils {

    /**
     * Keys are result codes, with 0 for success and negatives for errors; values are string
     * resource ids. The range has gaps: -21, -30, -32, -35 and -56 have no entry, so getMessage
     * gives them the undefined-code text.
     */
    private static final SparseIntArray messageMap = new SparseIntArray();

    static {
        // Insertion order does not matter, because SparseIntArray keeps its keys sorted. Putting
        // the same code twice would keep only the last resource id.
        messageMap.put(0, R.string.dialog_trans_succ);
        messageMap.put(-1, R.string.err_timeout);
        messageMap.put(-2, R.string.err_connect);
        messageMap.put(-3, R.string.err_send);
        messageMap.put(-4, R.string.err_recv);
        messageMap.put(-5, R.string.err_pack);
        messageMap.put(-6, R.string.err_unpack);
        messageMap.put(-7, R.string.err_packet);
        messageMap.put(-8, R.string.err_mac);
        messageMap.put(-9, R.string.err_proc_code);
        messageMap.put(-10, R.string.err_msg);
        messageMap.put(-11, R.string.err_trans_amt);
        messageMap.put(-12, R.string.err_trace_no);
        messageMap.put(-13, R.string.err_term_id);
        messageMap.put(-14, R.string.err_merch_id);
        messageMap.put(-15, R.string.err_no_trans);
        messageMap.put(-16, R.string.err_no_orig_trans);
        messageMap.put(-17, R.string.err_has_voided);
        messageMap.put(-50, R.string.err_has_completed);
        messageMap.put(-51, R.string.err_void_offline_sent);
        messageMap.put(-18, R.string.err_un_voided);
        messageMap.put(-49, R.string.err_un_completed);
        messageMap.put(-47, R.string.err_void_orig_trans_type_not_match);
        messageMap.put(-48, R.string.err_refund_only_supported_visa_card);
        messageMap.put(-19, R.string.err_comm_channel);
        messageMap.put(-20, R.string.err_host_reject);
        messageMap.put(-22, R.string.err_user_cancel);
        messageMap.put(-23, R.string.err_need_settle_now);
        messageMap.put(-24, R.string.err_need_settle_later);
        messageMap.put(-25, R.string.err_no_free_space);
        messageMap.put(-26, R.string.err_unsupported_trans);
        messageMap.put(-31, R.string.err_batch_up_break_need_continue);
        messageMap.put(-27, R.string.err_original_cardno);
        messageMap.put(-28, R.string.err_password);
        messageMap.put(-29, R.string.err_param);
        messageMap.put(-33, R.string.err_amount);
        messageMap.put(-34, R.string.err_card_denied);
        messageMap.put(-36, R.string.err_unadjusted);
        messageMap.put(-37, R.string.err_card_unsupported);
        messageMap.put(-38, R.string.err_expired_card);
        messageMap.put(-39, R.string.err_card_pan);
        messageMap.put(-40, R.string.err_unsupported_func);
        messageMap.put(-41, R.string.err_clss_preproc_fail);
        messageMap.put(-43, R.string.err_invalid_emv_qr);
        messageMap.put(-44, R.string.err_invalid_bt_printer);
        messageMap.put(-45, R.string.err_bt_print_cancel);
        messageMap.put(-46, R.string.err_bt_connect);
        messageMap.put(-52, R.string.settle_start_fail);
        messageMap.put(-53, R.string.settle_fail);
        messageMap.put(-54, R.string.err_write_logon_key);
        messageMap.put(-55, R.string.err_preauth_state_abnormal);
        messageMap.put(-57, R.string.err_transaction_cannot_be_offline);
        messageMap.put(-58, R.string.err_last_settlement_fail);
        messageMap.put(-59, R.string.err_unsupported_fallback);
        messageMap.put(-42, R.string.err_fallback_retry);
        messageMap.put(-60, R.string.err_trans_batch_full);
        messageMap.put(-61, R.string.err_pre_auth_batch_full);
        messageMap.put(-64, R.string.err_issuer_report_disabled);
        messageMap.put(-62, R.string.err_card_range_no_support_manual_entry);
        messageMap.put(-63, R.string.err_card_range_tip_adjust_not_allowed);
        messageMap.put(-65, R.string.err_card_range_sale_not_allowed);
        messageMap.put(-66, R.string.err_card_range_void_not_allowed);
        messageMap.put(-67, R.string.err_card_range_pre_auth_not_allowed);
        messageMap.put(-68, R.string.err_card_range_refund_not_allowed);
        messageMap.put(-70, R.string.err_card_range_emi_not_allowed);
        messageMap.put(-69, R.string.err_card_range_cash_advance_not_allowed);
        messageMap.put(-71, R.string.err_zip_tenure);
    }

    private TransResultUtils() {
    }

    public static String getMessage(int ret) {
        // The -1 here is the not-found default, not a result code. Looking up code -1 returns the
        // err_timeout resource id. Android resource ids are positive, so a real entry never
        // collides with this sentinel.
        int resId = messageMap.get(ret, -1);
        String message;
        if (resId == -1) {
            // For an unmapped code, the code is appended in brackets. For example, -21 gives the
            // err_undefine text followed by "[-21]".
            message = Utils.getString(R.string.err_undefine) + "[" + ret + "]";
        } else {
            // A mapped code yields only the resource text, without the code appended.
            message = Utils.getString(resId);
        }

        return message;
    }
}
