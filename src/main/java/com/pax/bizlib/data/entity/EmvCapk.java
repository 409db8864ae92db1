/*
 * Holds one key record as a serializable bean with no behaviour: the constructor and setters store
 * values unchanged and the getters return them. rID and keyID are separate fields that nothing
 * here combines, and no field is checked against another.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * A certification authority public key for offline data authentication, identified by RID and key
 * index.
 */
public class EmvCapk implements Serializable {
    /**
     * This is the same fixed stream version as the other entities, so field changes alone do not
     * stop earlier serialized copies from loading.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The accessors are getRID and setRID, so bean introspection sees this property as RID rather
     * than rID.
     */
    private String rID;
    private int keyID;
    private int hashInd;
    private int arithInd;
    /**
     * module, exponent, expDate and checkSum are stored as given. The class computes no checksum
     * over the key parts and does not compare the expiry with any date.
     */
    private String module;
    private String exponent;
    private String expDate;
    private String checkSum;

    public EmvCapk() {
    }

    /**
     * Arguments are positional, in field order. hashInd and arithInd are adjacent ints, and
     * module, exponent, expDate and checkSum are adjacent Strings, so a swap compiles unnoticed.
     */
    public EmvCapk(Long id, String rID, int keyID, int hashInd, int arithInd, String module,
            String exponent, String expDate, String checkSum) {
        this.id = id;
        this.rID = rID;
        this.keyID = keyID;
        this.hashInd = hashInd;
        this.arithInd = arithInd;
        this.module = module;
        this.exponent = exponent;
        this.expDate = expDate;
        this.checkSum = checkSum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRID() {
        return rID;
    }

    public void setRID(String rID) {
        this.rID = rID;
    }

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public int getHashInd() {
        return hashInd;
    }

    public void setHashInd(int hashInd) {
        this.hashInd = hashInd;
    }

    public int getArithInd() {
        return arithInd;
    }

    public void setArithInd(int arithInd) {
        this.arithInd = arithInd;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }
}
