/*
 * Holds the details of one failed transaction as a Serializable value object: id, timestamp, batch
 * number, card number, expiry date, type, amount, issuer name and response code. String constants
 * give a name for most fields, and chainable setters let a caller fill a record in one expression,
 * for example new FailTrans().setPan(pan).setAmount(amount). Only the id setter returns void, so
 * it cannot be chained and must be called as its own statement.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

public class FailTrans implements Serializable {

    /**
     * Serialization compares this value with the one stored in serialized data, and a mismatch
     * makes deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Names for eight of the nine fields; issuerName has no name constant here.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String DATETIME_FILED_NAME = "data_time";
    public static final String BATCHNO_FIELD_NAME = "batch_no";
    public static final String PAN_FIELD_NAME = "pan";
    public static final String EXP_DATE_FIELD_NAME = "expdate";
    public static final String TRANSTYPE_FIELD_NAME = "trans_type";
    public static final String AMOUNT_FIELD_NAME = "amount";
    public static final String RESPONSECODE_FIELD_NAME = "response_code";


    /**
     * Boxed so a record can hold a null id, which the no-argument constructor keeps until setId is
     * called; batchNo, by contrast, starts at 0.
     */
    protected Long id;
    protected String dateTime;
    protected long batchNo;
    protected String pan;
    protected String expDate;
    protected String transType;
    protected String amount;
    protected String issuerName;
    protected String responseCode;

    public FailTrans(){
    }

    /**
     * Copies each argument into its field without checks, so null strings and a null id are kept
     * as given.
     */
    public FailTrans(Long id, String dateTime, long batchNo, String pan, String expDate,
                     String transType, String amount, String issuerName, String responseCode) {
        this.id=id;
        this.dateTime = dateTime;
        this.batchNo = batchNo;
        this.pan = pan;
        this.expDate = expDate;
        this.transType = transType;
        this.amount = amount;
        this.issuerName = issuerName;
        this.responseCode = responseCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public FailTrans setDateTime(String dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public long getBatchNo() {
        return batchNo;
    }

    public FailTrans setBatchNo(long batchNo) {
        this.batchNo = batchNo;
        return this;
    }

    public String getPan() {
        return pan;
    }

    public FailTrans setPan(String pan) {
        this.pan = pan;
        return this;
    }

    public String getExpDate() {
        return expDate;
    }

    public FailTrans setExpDate(String expDate) {
        this.expDate = expDate;
        return this;
    }

    public String getTransType() {
        return transType;
    }

    public FailTrans setTransType(String transType) {
        this.transType = transType;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public FailTrans setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public FailTrans setIssuerName(String issuerName) {
        this.issuerName = issuerName;
        return this;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public FailTrans setResponseCode(String responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
