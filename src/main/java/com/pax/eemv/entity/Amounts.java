/*
 * Mutable holder for a return code and two amounts kept as strings, set and read only through its
 * accessors.
 */
package com.pax.eemv.entity;

public class Amounts {
    private int retCode;
    private String transAmount;
    private String cashBackAmount;

    /**
     * A new instance has return code 0, an empty transaction amount and a cash-back amount of
     * eight zero characters.
     */
    public Amounts() {
        this.retCode = 0;
        this.transAmount = "";
        this.cashBackAmount = "00000000";
    }

    public int getRetCode() {
        return this.retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getTransAmount() {
        return this.transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getCASHBACKAmount() {
        return this.cashBackAmount;
    }

    public void setCASHBACKAmount(String cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }
}
