package com.pax.eemv.entity;

/**
 * A certification authority public key as the kernels take it: the scheme's RID, the key index, the
 * hash and key algorithms, modulus and exponent, expiry YYMMDD and the key's checksum.
 */
public class Capk {
    private byte[] rid;
    private int keyId;
    private int hashInd;
    private int arithInd;
    private byte[] module;
    private byte[] exponent;
    private byte[] expDate;
    private byte[] checkSum;

    public byte[] getRid() {
        return rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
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

    public byte[] getModule() {
        return module;
    }

    public void setModule(byte[] module) {
        this.module = module;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public void setExponent(byte[] exponent) {
        this.exponent = exponent;
    }

    public byte[] getExpDate() {
        return expDate;
    }

    public void setExpDate(byte[] expDate) {
        this.expDate = expDate;
    }

    public byte[] getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(byte[] checkSum) {
        this.checkSum = checkSum;
    }
}
