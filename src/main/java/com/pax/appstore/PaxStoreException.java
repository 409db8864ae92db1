/*
 * Checked exception that carries a ready-made error text built from a tag, an optional line number
 * and a key; getErrorMessage always appends FAIL_MESSAGE.
 */
package com.pax.appstore;

/**
 * The exception thrown when the parameter file update fails
 */
public class PaxStoreException extends Exception {

    /**
     * Type codes for the type-aware constructors: only 0 and 3 get their own wording, and any
     * other code, FLOAT included, reads as "not a long".
     */
    public static final int INTEGER = 0;
    public static final int LONG = 1;
    public static final int FLOAT = 2;
    public static final int NUMERIC = 3;

    public static final String FAIL_MESSAGE = "\r\nParameter update fail!";
    private String tag;
    private String errorMessage;

    public PaxStoreException(String tag, String errorMessage) {
        this.tag = tag;
        this.errorMessage = tag + " " + errorMessage;
    }

    /**
     * key and errorMessage are joined with no space between them.
     */
    public PaxStoreException(String tag, String key, String errorMessage) {
        this(tag, key + errorMessage);
    }

    public PaxStoreException(String tag, int line, String key, String errorMessage) {
        this.tag = tag;
        this.errorMessage = tag + " line:" + line + " " + key + errorMessage;
    }

    public PaxStoreException(String tag, int line, String key) {
        this.tag = tag;
        this.errorMessage = tag + " line:" + line + " " + key + " value is wrong!";
    }

    public PaxStoreException(String tag, String key, int type) {
        this.tag = tag;
        if (type == 0) {
            this.errorMessage = tag + " " + key + " values is not a integer!";
        } else if (type == 3) {
            this.errorMessage = tag + " " + key + " values is not Numeric!";
        } else {
            this.errorMessage = tag + " " + key + " values is not a long!";
        }
    }

    public PaxStoreException(String tag, int line, String key, int type) {
        this.tag = tag;
        if (type == 0) {
            this.errorMessage = tag + " line:" + line + " " + key + " values is not a integer!";
        } else if (type == 3) {
            this.errorMessage = tag + " line:" + line + " " + key + " values is not Numeric!";
        } else {
            this.errorMessage = tag + " line:" + line + " " + key + " values is not a long!";
        }
    }

    public PaxStoreException(String tag, int line) {
        this.tag = tag;
        // Unlike the other constructors, this one leaves the tag out of the text.
        this.errorMessage = "File format is not correct, at line: " + line;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The stored text never holds FAIL_MESSAGE; it is appended on each call.
     */
    public String getErrorMessage() {
        return errorMessage + FAIL_MESSAGE;
    }

    /**
     * Replaces the whole text, tag prefix included.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
