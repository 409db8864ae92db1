/*
 * Holds the base's Bluetooth pairing password; null until set, with no checks.
 */
package com.pax.baselink.api;

/**
 * The base's Bluetooth settings.
 */
public class BBtManageParam {
    private String pairPwd;

    public String getPairPwd() {
        return pairPwd;
    }

    public void setPairPwd(String pairPwd) {
        this.pairPwd = pairPwd;
    }
}
