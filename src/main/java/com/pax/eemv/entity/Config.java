/*
 * Plain holder for the terminal settings handed to IEmvBase.setConfig: each setter stores its
 * value as given and the matching getter returns it, with no checks or conversion. Until set,
 * strings are null, numbers zero and flags false, so a kernel given a fresh Config gets no
 * country, currency or identity at all.
 */
package com.pax.eemv.entity;

/**
 * The terminal's EMV configuration: country and currency, terminal type and capabilities, merchant and terminal identity.
 */
public class Config {
    /**
     * Codes are kept as strings, so their digits and any leading zeros stay exactly as set;
     * nothing here checks length or format.
     */
    private String countryCode;
    /**
     * This is a field of its own, apart from InputParam's forceOnline; this class does not combine
     * the two, so setting one leaves the other as it was.
     */
    private boolean forceOnline;
    private boolean getDataPIN;
    private String merchCateCode;
    private String referCurrCode;
    private int referCurrCon;
    /**
     * A currency exponent is the number of digits after the decimal point: with 2, an amount of
     * 1050 minor units reads as 10.50.
     */
    private byte referCurrExp;
    private boolean surportPSESel;
    private byte termType;
    private String transCurrCode;
    private byte transCurrExp;
    private String termId;
    private String merchId;
    private String merchName;
    private String termAIP;
    /**
     * Kept apart from bypassAllFlag with no link between them: setting one does not change the
     * other.
     */
    private boolean bypassPin;
    /**
     * A byte rather than a boolean, so the value set reaches the kernel as a number; nothing here
     * limits it to 0 or 1.
     */
    private byte batchCapture;
    private boolean useTermAIPFlag;
    private boolean bypassAllFlag;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setGetDataPIN(boolean getDataPIN) {
        this.getDataPIN = getDataPIN;
    }

    public void setMerchCateCode(String merchCateCode) {
        this.merchCateCode = merchCateCode;
    }

    public void setReferCurrCode(String referCurrCode) {
        this.referCurrCode = referCurrCode;
    }

    public void setReferCurrCon(int referCurrCon) {
        this.referCurrCon = referCurrCon;
    }

    public void setReferCurrExp(byte referCurrExp) {
        this.referCurrExp = referCurrExp;
    }

    public void setSurportPSESel(boolean surportPSESel) {
        this.surportPSESel = surportPSESel;
    }

    public void setTermType(byte termType) {
        this.termType = termType;
    }

    public void setTransCurrCode(String transCurrCode) {
        this.transCurrCode = transCurrCode;
    }

    public void setTransCurrExp(byte transCurrExp) {
        this.transCurrExp = transCurrExp;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setTermAIP(String termAIP) {
        this.termAIP = termAIP;
    }

    public void setBypassPin(boolean bypassPin) {
        this.bypassPin = bypassPin;
    }

    public void setBatchCapture(byte batchCapture) {
        this.batchCapture = batchCapture;
    }

    public void setUseTermAIPFlag(boolean useTermAIPFlag) {
        this.useTermAIPFlag = useTermAIPFlag;
    }

    public void setBypassAllFlag(boolean bypassAllFlag) {
        this.bypassAllFlag = bypassAllFlag;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public boolean isForceOnline() {
        return this.forceOnline;
    }

    public boolean isGetDataPIN() {
        return this.getDataPIN;
    }

    public String getMerchCateCode() {
        return this.merchCateCode;
    }

    public String getReferCurrCode() {
        return this.referCurrCode;
    }

    public int getReferCurrCon() {
        return this.referCurrCon;
    }

    public byte getReferCurrExp() {
        return this.referCurrExp;
    }

    public boolean isSurportPSESel() {
        return this.surportPSESel;
    }

    public byte getTermType() {
        return this.termType;
    }

    public String getTransCurrCode() {
        return this.transCurrCode;
    }

    public byte getTransCurrExp() {
        return this.transCurrExp;
    }

    public String getTermId() {
        return this.termId;
    }

    public String getMerchId() {
        return this.merchId;
    }

    public String getMerchName() {
        return this.merchName;
    }

    public String getTermAIP() {
        return this.termAIP;
    }

    public boolean isBypassPin() {
        return this.bypassPin;
    }

    public byte getBatchCapture() {
        return this.batchCapture;
    }

    public boolean isUseTermAIPFlag() {
        return this.useTermAIPFlag;
    }

    public boolean isBypassAllFlag() {
        return this.bypassAllFlag;
    }
}
