/*
 * Holds one card issuer's settings: an offline floor limit, three contactless limits and five
 * on/off flags. Two of those flags drive static card checks. validPan and validCardExpiry each
 * return true at once when their flag is off. Otherwise they run a Luhn check on the PAN or
 * compare a yyMM expiry with the device clock. Identity is the name alone, shared by equals and
 * hashCode, and update copies the floor limit and four flags from another instance onto this one.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Card issuer information object
 */
public class Issuer implements Serializable {
    public static final String ID_FIELD_NAME = "issuer_id";
    public static final String NAME_FIELD_NAME = "issuer_name";

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name; //name

    private long floorLimit;

    private long clssFloorLimit; // floor limit for contactless transaction

    private long clssTransactionLimit; // transaction limit for contactless transaction

    private long clssCvmLimit; // cvm limit for contactless transaction

    /**
     * These flags start as true for the no-arg, name-only and id-and-name constructors, whose
     * limits stay 0; only the full constructor sets them otherwise.
     */
    private boolean isEnableOffline = true; //enable offline payment

    private boolean isCheckExpiry = true;   //check card validity

    private boolean isCheckPan = true;    //check using Luhn MOD-10 check

    private boolean isAllowPrint = true;  //allow print

    private boolean isEnableIssuerReport = true; //enable issuer reports

    public Issuer() {
    }

    public Issuer(Long id, String name) {
        this.setId(id);
        this.setName(name);
    }

    public Issuer(Long id, String name, long floorLimit, long clssFloorLimit,
                  long clssTransactionLimit, long clssCvmLimit, boolean isEnableOffline,
                  boolean isCheckExpiry, boolean isCheckPan, boolean isAllowPrint,
                  boolean isEnableIssuerReport) {
        this.id = id;
        this.name = name;
        this.floorLimit = floorLimit;
        this.clssFloorLimit = clssFloorLimit;
        this.clssTransactionLimit = clssTransactionLimit;
        this.clssCvmLimit = clssCvmLimit;
        this.isEnableOffline = isEnableOffline;
        this.isCheckExpiry = isCheckExpiry;
        this.isCheckPan = isCheckPan;
        this.isAllowPrint = isAllowPrint;
        this.isEnableIssuerReport = isEnableIssuerReport;
    }

    public Issuer(String name) {
        this.setName(name);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    public long getClssFloorLimit() {
        return clssFloorLimit;
    }

    public void setClssFloorLimit(long clssFloorLimit) {
        this.clssFloorLimit = clssFloorLimit;
    }

    public long getClssTransactionLimit() {
        return clssTransactionLimit;
    }

    public void setClssTransactionLimit(long clssTransactionLimit) {
        this.clssTransactionLimit = clssTransactionLimit;
    }

    public long getClssCvmLimit() {
        return clssCvmLimit;
    }

    public void setClssCvmLimit(long clssCvmLimit) {
        this.clssCvmLimit = clssCvmLimit;
    }

    public boolean isEnableOffline() {
        return isEnableOffline;
    }

    public void setEnableOffline(boolean enableOffline) {
        this.isEnableOffline = enableOffline;
    }

    public boolean isCheckExpiry() {
        return isCheckExpiry;
    }

    public void setCheckExpiry(boolean checkExpiry) {
        this.isCheckExpiry = checkExpiry;
    }

    public boolean isAllowPrint() {
        return isAllowPrint;
    }

    public void setAllowPrint(boolean allowPrint) {
        this.isAllowPrint = allowPrint;
    }

    /**
     * Reads the same isCheckPan field as getIsCheckPan; setAllowCheckPanMod10, setIsCheckPan and
     * setCheckPan all write it.
     */
    public boolean isAllowCheckPanMod10() {
        return isCheckPan;
    }

    public void setAllowCheckPanMod10(boolean checkPan) {
        this.isCheckPan = checkPan;
    }

    /**
     * Validate pan
     *
     * @param issuer  issuer
     * @param pan pan
     * @return true, if success
     */
    public static boolean validPan(Issuer issuer, String pan) {
        // When the check is disabled the PAN is not read at all, so even a null pan passes.
        if (!issuer.isAllowCheckPanMod10()) {
            return true;
        }

        int i;
        int number;
        int total = 0;
        boolean doubleNumber = false;

        // Digits are taken right to left; the rightmost is not doubled and every second one after
        // it is. For "18": 8 adds 8, then 1 doubles to 2, total 10 mod 10 is 0, so it is valid.
        for (i = pan.length() - 1; i >= 0; i--) {
            // Masking with 0x0f turns '0'..'9' into 0..9; the PAN is assumed to hold digits only,
            // since other characters are not rejected here.
            number = pan.charAt(i) & 0x0f;
            if (doubleNumber) {
                number *= 2;
            }
            // A doubled digit above 9 loses 9, which equals summing its two digits, e.g. 7 doubles
            // to 14 and becomes 5.
            if (number > 9) {
                number -= 9;
            }
            total += number;
            // Reducing mod 10 on each step keeps total small without changing the final remainder;
            // an empty pan leaves total 0 and passes.
            total %= 10;

            doubleNumber = !doubleNumber;
        }

        return (total == 0);
    }

    /**
     * Validate date in format {@code yyMM}
     *
     * @param issuer   issuer
     * @param expDate date to validate in format {@code yyMM}
     * @return true, if success
     */
    public static boolean validCardExpiry(Issuer issuer, String expDate) {
        if (!issuer.isCheckExpiry()) {
            return true;
        }

        Calendar now = Calendar.getInstance();

        // expDate needs at least four leading digit characters, or substring or parseInt throws.
        // Years above 80 map to 19xx and the rest to 20xx, so "8112" gives 1981 and "2512" gives
        // 2025.
        int year = Integer.parseInt(expDate.substring(0, 2));
        year += year > 80 ? 1900 : 2000;

        int month = Integer.parseInt(expDate.substring(2, 4));

        if (year < now.get(Calendar.YEAR)) {
            return false;
        } else {
            // Calendar.MONTH is zero-based, hence the +1. A card expiring in the current month and
            // year still passes.
            return year > now.get(Calendar.YEAR) ||
                    month >= now.get(Calendar.MONTH) + 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two issuers are equal when their names match. If the argument's name is null,
        // getName().equals throws NullPointerException.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return ((Issuer) o).getName().equals(this.getName());
    }

    @Override
    public int hashCode() {
        // Uses only name, matching equals. A null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Copies only the floor limit and the PAN, expiry, print and offline flags. The id, name,
     * contactless limits and issuer report flag are kept.
     */
    public void update(Issuer in) {
        this.floorLimit = in.getFloorLimit();
        this.isCheckPan = in.isAllowCheckPanMod10();
        this.isCheckExpiry = in.isCheckExpiry();
        this.isAllowPrint = in.isAllowPrint();
        this.isEnableOffline = in.isEnableOffline();
    }

    /**
     * Bean-style alias pairs for the same fields as the isXxx/setXxx accessors above; either form
     * reads or writes the one field.
     */
    public boolean getIsEnableOffline() {
        return isEnableOffline;
    }

    public void setIsEnableOffline(boolean enableOffline) {
        this.isEnableOffline = enableOffline;
    }

    public boolean getIsCheckExpiry() {
        return isCheckExpiry;
    }

    public void setIsCheckExpiry(boolean checkExpiry) {
        this.isCheckExpiry = checkExpiry;
    }

    public boolean getIsAllowPrint() {
        return isAllowPrint;
    }

    public void setIsAllowPrint(boolean allowPrint) {
        this.isAllowPrint = allowPrint;
    }

    public boolean getIsEnableIssuerReport() {
        return isEnableIssuerReport;
    }

    public void setIsEnableIssuerReport(boolean enableIssuerReport) {
        this.isEnableIssuerReport = enableIssuerReport;
    }

    public boolean getIsCheckPan() {
        return isCheckPan;
    }

    public void setIsCheckPan(boolean checkPan) {
        this.isCheckPan = checkPan;
    }

    public void setCheckPan(boolean checkPan) {
        this.isCheckPan = checkPan;
    }
}
