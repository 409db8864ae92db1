/*
 * Lists the cardholder verification outcomes that CTransResult can carry.
 */
package com.pax.eemv.enums;

public enum ECvmResult {
    CONSUMER_DEVICE,
    NO_CVM,
    OFFLINE_PIN,
    ONLINE_PIN,
    REQ_ONLINE_PIN,
    REQ_SIG,
    SIG,
    ONLINE_PIN_SIG;

    private ECvmResult() {

    }
}
