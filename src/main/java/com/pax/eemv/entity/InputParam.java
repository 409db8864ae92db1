/*
 * Holds the per-transaction values passed to IEmv.process, and through ClssInputParam to
 * IClss.preTransaction. Setters store each value as given and getters return it unchanged, with
 * nothing checked or converted.
 */
package com.pax.eemv.entity;

import com.pax.eemv.enums.EFlowType;

/**
 * What a contact EMV transaction starts with: amounts, flow, CVM and card authentication, date, time and trace number.
 */
public class InputParam {
    /**
     * Amounts are strings, so their format, such as digit count or leading zeros, is whatever the
     * caller sets; both are null until set.
     */
    private String amount;
    private String cashbackAmount;
    private int pciTimeout;
    /**
     * Null until set, so a caller that never sets it passes no flow type at all.
     */
    private EFlowType flowType;
    private boolean enableCardAuth;
    private boolean supportCVM;
    private byte tag9CValue;
    /**
     * This is a field of its own, apart from Config's forceOnline; both are kept, and this class
     * does not merge them.
     */
    private boolean forceOnline;
    /**
     * Date, time and trace number are strings kept exactly as set, with no format check here.
     */
    private String transDate;
    private String transTime;
    private String transTraceNo;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCASHBACKAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public void setPciTimeout(int pciTimeout) {
        this.pciTimeout = pciTimeout;
    }

    public void setFlowType(EFlowType flowType) {
        this.flowType = flowType;
    }

    public void setEnableCardAuth(boolean enableCardAuth) {
        this.enableCardAuth = enableCardAuth;
    }

    public void setSupportCVM(boolean supportCVM) {
        this.supportCVM = supportCVM;
    }

    public void setTag9CValue(byte tag9CValue) {
        this.tag9CValue = tag9CValue;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransTraceNo(String transTraceNo) {
        this.transTraceNo = transTraceNo;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCASHBACKAmount() {
        return this.cashbackAmount;
    }

    public EFlowType getFlowType() {
        return this.flowType;
    }

    public boolean isEnableCardAuth() {
        return this.enableCardAuth;
    }

    public byte getTag9CValue() {
        return this.tag9CValue;
    }

    public boolean isForceOnline() {
        return this.forceOnline;
    }

    public String getTransDate() {
        return this.transDate;
    }

    public String getTransTime() {
        return this.transTime;
    }

    public String getTransTraceNo() {
        return this.transTraceNo;
    }
}
