package com.pax.bizlib.data.model;

import com.pax.bizlib.R;
import com.pax.commonlib.utils.ResourceUtil;

/**
 * The transaction types. Each names the ISO 8583 messages it sends (message type, processing
 * code DE3, POS condition code DE25, and the reversal's message type when one may be due), the
 * card-reading modes it starts with, and whether its records may be adjusted or voided. Types
 * that only work on the terminal send nothing and have empty message values.
 */
public enum ETransType {
    SALE(R.string.trans_sale, "0200", "0400", "000000", "00",
            SearchMode.SWIPE | SearchMode.INSERT | SearchMode.INTERNAL_WAVE | SearchMode.EXTERNAL_WAVE, true, true),
    VOID(R.string.trans_void, "0200", "0400", "020000", "00", 0, false, false),
    /** tip adjustment, sent to the host as an offline advice */
    ADJUST(R.string.trans_adjust, "0220", "", "020000", "00", 0, false, false),
    PREAUTH(R.string.trans_preAuth, "0100", "0400", "300000", "06",
            SearchMode.SWIPE | SearchMode.INSERT | SearchMode.INTERNAL_WAVE | SearchMode.EXTERNAL_WAVE, false, true),
    /** pre-authorisation completion, sent as an offline advice */
    SALE_COMPLETE(R.string.trans_sale_completion, "0220", "", "000000", "06", 0, false, true),
    /** offline sale, sent later as an advice */
    OFFLINE_TRANS_SEND(R.string.trans_offline, "0220", "", "000000", "00", SearchMode.SWIPE | SearchMode.INSERT, false, true),
    CASH_ADVANCE(R.string.trans_cash_advance, "0200", "0400", "010000", "00",
            SearchMode.SWIPE | SearchMode.INSERT | SearchMode.INTERNAL_WAVE | SearchMode.EXTERNAL_WAVE, false, true),
    EMI_SALE(R.string.trans_emi_sale, "0200", "0400", "000000", "00",
            SearchMode.SWIPE | SearchMode.INSERT | SearchMode.INTERNAL_WAVE | SearchMode.EXTERNAL_WAVE, false, true),
    BALANCE_ENQUIRY(R.string.trans_balance_enquiry, "0100", "", "310000", "00", SearchMode.SWIPE | SearchMode.INSERT, false, false),
    /** sign-on that also delivers the working keys */
    LOGON(R.string.trans_logon, "0800", "", "920000", "", 0, false, false),
    SETTLE(R.string.trans_settle, "0500", "", "920000", "", 0, false, false),
    /** settlement again after the batch upload, when the host did not agree the totals */
    SETTLE_END(R.string.trans_settle, "0500", "", "960000", "", 0, false, false),
    /** one record of the batch upload */
    BATCH_UP(R.string.trans_settle, "0320", "", "000000", "00", 0, false, false),
    DELETE(R.string.trans_manage, "", "", "", "", 0, false, false),
    PRINTBYINVOICE(R.string.trans_print_by_invoice, "", "", "", "", 0, false, false),
    SHOW(R.string.trans_show, "", "", "", "", 0, false, false);

    private final int transNameResId;
    private final String msgType;
    private final String dupMsgType;
    private final String procCode;
    private final String serviceCode;
    private final byte readMode;
    private final boolean isAdjustAllowed;
    private final boolean isVoidAllowed;

    ETransType(int transNameResId, String msgType, String dupMsgType, String procCode,
               String serviceCode, int readMode, boolean isAdjustAllowed, boolean isVoidAllowed) {
        this.transNameResId = transNameResId;
        this.msgType = msgType;
        this.dupMsgType = dupMsgType;
        this.procCode = procCode;
        this.serviceCode = serviceCode;
        this.readMode = (byte) readMode;
        this.isAdjustAllowed = isAdjustAllowed;
        this.isVoidAllowed = isVoidAllowed;
    }

    public String getTransName() {
        return ResourceUtil.getString(transNameResId);
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * @return the message type of this type's reversal, or "" when none is ever due
     */
    public String getDupMsgType() {
        return dupMsgType;
    }

    public String getProcCode() {
        return procCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    /**
     * @return the {@link SearchMode} bits a card search of this type starts with
     */
    public byte getReadMode() {
        return readMode;
    }

    public boolean isAdjustAllowed() {
        return isAdjustAllowed;
    }

    public boolean isVoidAllowed() {
        return isVoidAllowed;
    }
}
