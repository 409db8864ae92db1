package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * Holds a batch's merchant and terminal IDs, batch number, date-time and closed flag. For each
 * transaction kind it also keeps a count (Num) and an amount (Amt) as long. Apart from isZero and
 * getAllTotalNum/getAllTotalAmt, no counter is derived from another.
 */
public class TransTotal implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These constants are plain string keys; this class itself never reads them.
     */
    public static final String ID_FIELD_NAME = "id";

    public static final String MID_FIELD_NAME = "mid";
    public static final String TID_FIELD_NAME = "tid";
    public static final String BATCHNO_FIELD_NAME = "batch_no";
    public static final String TIME_FIELD_NAME = "batch_time";
    public static final String IS_CLOSED_FIELD_NAME = "closed";
    public static final String AUTH_COMP_NUM = "AUTH_COMP_NUM";
    public static final String AUTH_COMP_AMOUNT = "AUTH_COMP_AMOUNT";
    public static final String AUTH_NUM = "AUTH_NUM";
    public static final String AUTH_AMOUNT = "AUTH_AMOUNT";
    public static final String AUTH_VOID_NUM = "AUTH_VOID_NUM";
    public static final String AUTH_VOID_AMOUNT = "AUTH_VOID_AMOUNT";
    public static final String AUTH_COMP_VOID_NUM = "AUTH_COMP_VOID_NUM";
    public static final String AUTH_COMP_VOID_AMOUNT = "AUTH_COMP_VOID_AMOUNT";
    public static final String SALE_AMOUNT = "SALE_AMOUNT";
    public static final String SALE_NUM = "SALE_NUM";
    public static final String TIP_AMOUNT = "TIP_AMOUNT";
    public static final String SALE_VOID_NUM = "SALE_VOID_NUM";
    public static final String SALE_VOID_AMOUNT = "SALE_VOID_AMOUNT";
    public static final String TIP_NUM = "TIP_NUM";

    public static final String CASH_ADVANCE_AMOUNT = "CASH_ADVANCE_AMOUNT";
    public static final String CASH_ADVANCE_NUM = "CASH_ADVANCE_NUM";
    public static final String CASH_ADVANCE_VOID_NUM = "CASH_ADVANCE_VOID_NUM";
    public static final String CASH_ADVANCE_VOID_AMOUNT = "CASH_ADVANCE_VOID_AMOUNT";

    public static final String EMI_AMOUNT = "EMI_AMOUNT";
    public static final String EMI_NUM = "EMI_NUM";
    public static final String VOID_NUM = "VOID_NUM";
    public static final String VOID_AMOUNT = "VOID_AMOUNT";
    public static final String EMI_VOID_NUM = "EMI_VOID_NUM";
    public static final String EMI_VOID_AMOUNT = "EMI_VOID_AMOUNT";
    public static final String OFFLINE_AMOUNT = "OFFLINE_AMOUNT";
    public static final String OFFLINE_NUM = "OFFLINE_NUM";

    /**
     * saleAllAmt and saleAllNum are stored, not computed. The full constructor does not set them,
     * so they stay 0 until their setters are called, and getAllTotalAmt/getAllTotalNum do not read
     * them.
     */
    protected long saleAllAmt;
    protected long saleAllNum;

    protected Long id;
    private String merchantID;
    private String terminalID;
    private int batchNo;
    /**
     * Stored as given; no format is checked or parsed here.
     */
    private String dateTime;
    private boolean isClosed;

    private long saleTotalAmt;
    private long saleTotalNum;
    private long tipTotalAmt;
    private long tipTotalNum;
    private long cashAdvanceTotalAmt;
    private long cashAdvanceTotalNum;
    private long emiTotalAmt;
    private long emiTotalNum;
    /**
     * The general void counter is separate from the per-kind void counters for sale, cash advance,
     * EMI, auth and auth completion. None of these is derived from another.
     */
    private long voidTotalAmt;
    private long voidTotalNum;
    private long saleVoidTotalAmt;
    private long saleVoidTotalNum;
    private long cashAdvanceVoidTotalAmt;
    private long cashAdvanceVoidTotalNum;
    private long emiVoidTotalAmt;
    private long emiVoidTotalNum;
    private long authTotalAmt;
    private long authTotalNum;
    private long authVoidTotalAmt;
    private long authVoidTotalNum;
    private long authCompTotalAmt;
    private long authCompTotalNum;
    private long authCompVoidTotalAmt;
    private long authCompVoidTotalNum;
    /**
     * isZero counts offline transactions, but getAllTotalNum and getAllTotalAmt leave them out.
     */
    private long offlineTotalAmt;
    private long offlineTotalNum;

    /**
     * Arguments are positional longs, Amt then Num for each kind, so two swapped arguments still
     * compile. Keep the call order in step with this list. saleAllAmt and saleAllNum are not set
     * here.
     */
    public TransTotal(Long id, String merchantID, String terminalID, int batchNo, String dateTime,
                      boolean isClosed, long saleTotalAmt, long saleTotalNum, long tipTotalAmt,
                      long tipTotalNum, long cashAdvanceTotalAmt, long cashAdvanceTotalNum,
                      long emiTotalAmt, long emiTotalNum, long voidTotalAmt, long voidTotalNum,
                      long saleVoidTotalAmt, long saleVoidTotalNum, long cashAdvanceVoidTotalAmt,
                      long cashAdvanceVoidTotalNum, long emiVoidTotalAmt, long emiVoidTotalNum,
                      long authTotalAmt, long authTotalNum, long authVoidTotalAmt,
                      long authVoidTotalNum, long authCompTotalAmt, long authCompTotalNum,
                      long authCompVoidTotalAmt, long authCompVoidTotalNum, long offlineTotalAmt,
                      long offlineTotalNum) {
        this.id = id;
        this.merchantID = merchantID;
        this.terminalID = terminalID;
        this.batchNo = batchNo;
        this.dateTime = dateTime;
        this.isClosed = isClosed;
        this.saleTotalAmt = saleTotalAmt;
        this.saleTotalNum = saleTotalNum;
        this.tipTotalAmt = tipTotalAmt;
        this.tipTotalNum = tipTotalNum;
        this.cashAdvanceTotalAmt = cashAdvanceTotalAmt;
        this.cashAdvanceTotalNum = cashAdvanceTotalNum;
        this.emiTotalAmt = emiTotalAmt;
        this.emiTotalNum = emiTotalNum;
        this.voidTotalAmt = voidTotalAmt;
        this.voidTotalNum = voidTotalNum;
        this.saleVoidTotalAmt = saleVoidTotalAmt;
        this.saleVoidTotalNum = saleVoidTotalNum;
        this.cashAdvanceVoidTotalAmt = cashAdvanceVoidTotalAmt;
        this.cashAdvanceVoidTotalNum = cashAdvanceVoidTotalNum;
        this.emiVoidTotalAmt = emiVoidTotalAmt;
        this.emiVoidTotalNum = emiVoidTotalNum;
        this.authTotalAmt = authTotalAmt;
        this.authTotalNum = authTotalNum;
        this.authVoidTotalAmt = authVoidTotalAmt;
        this.authVoidTotalNum = authVoidTotalNum;
        this.authCompTotalAmt = authCompTotalAmt;
        this.authCompTotalNum = authCompTotalNum;
        this.authCompVoidTotalAmt = authCompVoidTotalAmt;
        this.authCompVoidTotalNum = authCompVoidTotalNum;
        this.offlineTotalAmt = offlineTotalAmt;
        this.offlineTotalNum = offlineTotalNum;
    }

    /**
     * Leaves id and the strings null, batchNo 0, isClosed false and every counter 0.
     */
    public TransTotal() {
    }

    /**
     * True when these counts are all 0: sale, auth completion, cash advance, EMI, sale void, EMI
     * void, auth completion void and offline. Tip, auth, auth void, cash advance void, the general
     * void count, saleAllNum and all amounts are not considered. A batch holding only
     * pre-authorizations therefore counts as zero.
     */
    public boolean isZero() {
        return getSaleTotalNum() + getAuthCompTotalNum() + getCashAdvanceTotalNum()
                + getEmiTotalNum() + getSaleVoidTotalNum()
                + getEmiVoidTotalNum() + getAuthCompVoidTotalNum() + getOfflineTotalNum() == 0;
    }

    /**
     * isClosed/setClosed and getIsClosed/setIsClosed read and write the same field.
     */
    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    /**
     * Gets id
     *
     * @return The id
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the id
     *
     * @param id the id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Gets the merchant id
     *
     * @return the merchant id
     */
    public String getMerchantID() {
        return merchantID;
    }

    /**
     * Sets the merchant id
     *
     * @param merchantID the merchant id
     */
    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    /**
     * Gets the terminal id
     *
     * @return the terminal id
     */
    public String getTerminalID() {
        return terminalID;
    }

    /**
     * Sets the terminal id
     *
     * @param terminalID the terminal id
     */
    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    /**
     * Gets the batch no
     *
     * @return the batch no
     */
    public int getBatchNo() {
        return batchNo;
    }

    /**
     * Sets the batch no
     *
     * @param batchNo the batch no
     */
    public void setBatchNo(int batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Gets the batch date time
     *
     * @return the date time
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * Sets the date time
     *
     * @param dateTime the date time
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Return if the batch closed
     *
     * @return true if closed
     */
    public boolean getIsClosed() {
        return isClosed;
    }

    /**
     * Sets the status
     *
     * @param closed true if closed
     */
    public void setIsClosed(boolean closed) {
        isClosed = closed;
    }

    /**
     * Gets the total sale amount
     *
     * @return Total sale amount
     */
    public long getSaleTotalAmt() {
        return saleTotalAmt;
    }

    /**
     * Sets the total sale amount
     *
     * @param saleTotalAmt Total sale amount
     */
    public void setSaleTotalAmt(long saleTotalAmt) {
        this.saleTotalAmt = saleTotalAmt;
    }

    /**
     * Gets the total sale transaction number
     *
     * @return Total sale transaction number
     */
    public long getSaleTotalNum() {
        return saleTotalNum;
    }

    /**
     * Sets the total sale transaction number
     *
     * @param saleTotalNum Total sale transaction number
     */
    public void setSaleTotalNum(long saleTotalNum) {
        this.saleTotalNum = saleTotalNum;
    }

    /**
     * Gets the total cash advance amount
     *
     * @return Total cash advance amount
     */
    public long getCashAdvanceTotalAmt() {
        return cashAdvanceTotalAmt;
    }

    /**
     * Sets the total cash advance amount
     *
     * @param cashAdvanceTotalAmt Total cash advance amount
     */
    public void setCashAdvanceTotalAmt(long cashAdvanceTotalAmt) {
        this.cashAdvanceTotalAmt = cashAdvanceTotalAmt;
    }

    /**
     * Gets the total cash advance transaction number
     *
     * @return Total cash advance transaction number
     */
    public long getCashAdvanceTotalNum() {
        return cashAdvanceTotalNum;
    }

    /**
     * Sets the total cash advance transaction number
     *
     * @param cashAdvanceTotalNum Total cash advance transaction number
     */
    public void setCashAdvanceTotalNum(long cashAdvanceTotalNum) {
        this.cashAdvanceTotalNum = cashAdvanceTotalNum;
    }

    /**
     * Gets the total emi amount
     *
     * @return Total emi amount
     */
    public long getEmiTotalAmt() {
        return emiTotalAmt;
    }

    /**
     * Sets the total emi amount
     *
     * @param emiTotalAmt Total emi amount
     */
    public void setEmiTotalAmt(long emiTotalAmt) {
        this.emiTotalAmt = emiTotalAmt;
    }

    /**
     * Gets the total emi transaction number
     *
     * @return Total emi transaction number
     */
    public long getEmiTotalNum() {
        return emiTotalNum;
    }

    /**
     * Sets the total emi transaction number
     *
     * @param emiTotalNum Total emi transaction number
     */
    public void setEmiTotalNum(long emiTotalNum) {
        this.emiTotalNum = emiTotalNum;
    }

    /**
     * Gets the total void amount
     *
     * @return Total void amount
     */
    public long getVoidTotalAmt() {
        return voidTotalAmt;
    }

    /**
     * Sets the total void amount
     *
     * @param voidTotalAmt Total void amount
     */
    public void setVoidTotalAmt(long voidTotalAmt) {
        this.voidTotalAmt = voidTotalAmt;
    }

    /**
     * Gets the total void transaction number
     *
     * @return Total void transaction number
     */
    public long getVoidTotalNum() {
        return voidTotalNum;
    }

    /**
     * Sets the total void transaction number
     *
     * @param voidTotalNum Total void transaction number
     */
    public void setVoidTotalNum(long voidTotalNum) {
        this.voidTotalNum = voidTotalNum;
    }

    /**
     * Gets the total sale void amount
     *
     * @return Total sale void amount
     */
    public long getSaleVoidTotalAmt() {
        return saleVoidTotalAmt;
    }

    /**
     * Sets the total sale void amount
     *
     * @param saleVoidTotalAmt Total sale void amount
     */
    public void setSaleVoidTotalAmt(long saleVoidTotalAmt) {
        this.saleVoidTotalAmt = saleVoidTotalAmt;
    }

    /**
     * Gets the total sale void transaction number
     *
     * @return Total sale void transaction number
     */
    public long getSaleVoidTotalNum() {
        return saleVoidTotalNum;
    }

    /**
     * Sets the total sale void transaction number
     *
     * @param saleVoidTotalNum Total sale void transaction number
     */
    public void setSaleVoidTotalNum(long saleVoidTotalNum) {
        this.saleVoidTotalNum = saleVoidTotalNum;
    }

    /**
     * Gets the total cash advance void amount
     *
     * @return Total cash advance void amount
     */
    public long getCashAdvanceVoidTotalAmt() {
        return cashAdvanceVoidTotalAmt;
    }

    /**
     * Sets the total cash advance void amount
     *
     * @param cashAdvanceVoidTotalAmt Total cash advance void amount
     */
    public void setCashAdvanceVoidTotalAmt(long cashAdvanceVoidTotalAmt) {
        this.cashAdvanceVoidTotalAmt = cashAdvanceVoidTotalAmt;
    }

    /**
     * Gets the total cash advance void transaction number
     *
     * @return Total cash advance void transaction number
     */
    public long getCashAdvanceVoidTotalNum() {
        return cashAdvanceVoidTotalNum;
    }

    /**
     * Sets the total cash advance void transaction number
     *
     * @param cashAdvanceVoidTotalNum Total cash advance void transaction number
     */
    public void setCashAdvanceVoidTotalNum(long cashAdvanceVoidTotalNum) {
        this.cashAdvanceVoidTotalNum = cashAdvanceVoidTotalNum;
    }

    /**
     * Gets the total emi void amount
     *
     * @return the total emi void amount
     */
    public long getEmiVoidTotalAmt() {
        return emiVoidTotalAmt;
    }

    /**
     * Sets the total emi void amount
     *
     * @param emiVoidTotalAmt the total emi void amount
     */
    public void setEmiVoidTotalAmt(long emiVoidTotalAmt) {
        this.emiVoidTotalAmt = emiVoidTotalAmt;
    }

    /**
     * Gets the total emi void transaction number
     *
     * @return the total emi void transaction number
     */
    public long getEmiVoidTotalNum() {
        return emiVoidTotalNum;
    }

    /**
     * Sets the total emi void transaction number
     *
     * @param emiVoidTotalNum the total emi void transaction number
     */
    public void setEmiVoidTotalNum(long emiVoidTotalNum) {
        this.emiVoidTotalNum = emiVoidTotalNum;
    }

    /**
     * Gets the total pre-authorization amount
     *
     * @return Total pre-authorization amount
     */
    public long getAuthTotalAmt() {
        return authTotalAmt;
    }

    /**
     * Sets the total pre-authorization amount
     *
     * @param authTotalAmt Total pre-authorization amount
     */
    public void setAuthTotalAmt(long authTotalAmt) {
        this.authTotalAmt = authTotalAmt;
    }

    /**
     * Gets the total pre-authorization transaction number
     *
     * @return Total pre-authorization transaction number
     */
    public long getAuthTotalNum() {
        return authTotalNum;
    }

    /**
     * Sets the total pre-authorization transaction number
     *
     * @param authTotalNum Total pre-authorization transaction number
     */
    public void setAuthTotalNum(long authTotalNum) {
        this.authTotalNum = authTotalNum;
    }

    /**
     * Gets the total offline amount
     *
     * @return Total offline amount
     */
    public long getOfflineTotalAmt() {
        return offlineTotalAmt;
    }

    /**
     * Sets the total offline amount
     *
     * @param offlineTotalAmt Total offline amount
     */
    public void setOfflineTotalAmt(long offlineTotalAmt) {
        this.offlineTotalAmt = offlineTotalAmt;
    }

    /**
     * Gets the total offline transaction number
     *
     * @return Total offline transaction number
     */
    public long getOfflineTotalNum() {
        return offlineTotalNum;
    }

    /**
     * Sets the total offline transaction number
     *
     * @param offlineTotalNum Total offline transaction number
     */
    public void setOfflineTotalNum(long offlineTotalNum) {
        this.offlineTotalNum = offlineTotalNum;
    }

    /**
     * Gets the serial version uid
     *
     * @return the serial version uid
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Gets the combining sale amount
     *
     * @return sale all amount
     */
    public long getSaleAllAmt() {
        return saleAllAmt;
    }

    /**
     * Sets combining sale amount
     *
     * @param saleAllAmt sale all amount
     */
    public void setSaleAllAmt(long saleAllAmt) {
        this.saleAllAmt = saleAllAmt;
    }

    /**
     * Gets the combining sale transaction number
     *
     * @return sale all transaction number
     */
    public long getSaleAllNum() {
        return saleAllNum;
    }

    /**
     * Sets the combining sale transaction number
     *
     * @param saleAllNum sale all transaction number
     */
    public void setSaleAllNum(long saleAllNum) {
        this.saleAllNum = saleAllNum;
    }

    /**
     * Sums the sale, EMI and cash advance counts only. Voids are not subtracted, and auth
     * completion, offline and tip are left out. Example: 3 sales, 1 EMI and 2 cash advances give
     * 6.
     */
    public long getAllTotalNum() {
        return this.saleTotalNum + this.emiTotalNum + this.cashAdvanceTotalNum;
    }

    /**
     * Uses the same three kinds as getAllTotalNum, summed without subtracting voids. Example:
     * sales 1000, EMI 500 and cash advance 200 give 1700.
     */
    public long getAllTotalAmt() {
        return this.saleTotalAmt + this.emiTotalAmt + this.cashAdvanceTotalAmt;
    }

    public long getAuthCompTotalAmt() {
        return authCompTotalAmt;
    }

    public void setAuthCompTotalAmt(long authCompTotalAmt) {
        this.authCompTotalAmt = authCompTotalAmt;
    }

    public long getAuthCompTotalNum() {
        return authCompTotalNum;
    }

    public void setAuthCompTotalNum(long authCompTotalNum) {
        this.authCompTotalNum = authCompTotalNum;
    }

    public long getTipTotalAmt() {
        return tipTotalAmt;
    }

    public void setTipTotalAmt(long tipTotalAmt) {
        this.tipTotalAmt = tipTotalAmt;
    }

    public long getTipTotalNum() {
        return tipTotalNum;
    }

    public void setTipTotalNum(long tipTotalNum) {
        this.tipTotalNum = tipTotalNum;
    }

    public void setAuthVoidTotalAmt(long authVoidTotalAmt) {
        this.authVoidTotalAmt = authVoidTotalAmt;
    }

    public void setAuthVoidTotalNum(long authVoidTotalNum) {
        this.authVoidTotalNum = authVoidTotalNum;
    }

    public long getAuthCompVoidTotalAmt() {
        return authCompVoidTotalAmt;
    }

    public void setAuthCompVoidTotalAmt(long authCompVoidTotalAmt) {
        this.authCompVoidTotalAmt = authCompVoidTotalAmt;
    }

    public long getAuthCompVoidTotalNum() {
        return authCompVoidTotalNum;
    }

    public void setAuthCompVoidTotalNum(long authCompVoidTotalNum) {
        this.authCompVoidTotalNum = authCompVoidTotalNum;
    }

    public long getAuthVoidTotalAmt() {
        return authVoidTotalAmt;
    }

    public long getAuthVoidTotalNum() {
        return authVoidTotalNum;
    }
}
