/*
 * Pairs a transaction outcome with a cardholder verification result; both fields stay mutable
 * after construction.
 */
package com.pax.eemv.entity;

import com.pax.eemv.enums.ECvmResult;
import com.pax.eemv.enums.ETransResult;

public class CTransResult {
    private ETransResult transResult;
    private ECvmResult cvmResult;

    /**
     * The one-argument form fills the verification result with CONSUMER_DEVICE, so getCvmResult
     * returns that unless a setter later replaces it.
     */
    public CTransResult(ETransResult transResult) {
        this.transResult = transResult;
        this.cvmResult = ECvmResult.CONSUMER_DEVICE;
    }

    /**
     * Both arguments are stored as given, including null.
     */
    public CTransResult(ETransResult transResult, ECvmResult cvmType) {
        this.transResult = transResult;
        this.cvmResult = cvmType;
    }

    public ETransResult getTransResult() {
        return this.transResult;
    }

    public void setTransResult(ETransResult transResult) {
        this.transResult = transResult;
    }

    public ECvmResult getCvmResult() {
        return this.cvmResult;
    }

    public void setCvmResult(ECvmResult cvmResult) {
        this.cvmResult = cvmResult;
    }
}
