/*
 * Extends InputParam so that one object carries the contact amounts, date, time and trace number
 * together with the reader's settings into IClss.preTransaction. Each field is stored as given,
 * with no checks.
 */
package com.pax.eemv.entity;

import com.pax.eemv.enums.ECvmResult;

import java.util.List;

/**
 * What a contactless transaction starts with: the contact parameters plus the reader's own settings.
 */
public class ClssInputParam extends InputParam {
    private int amtZeroNoAllowedFlg;
    private boolean crypto17Flg;
    private boolean statusCheckFlg;
    private String readerTTQ;
    private boolean domesticOnly;
    /**
     * The list is kept as the same object, so changes the caller makes after setting it are seen
     * here; it is null until set.
     */
    private List<ECvmResult> cvmReq;
    private byte enDDAVerNo;

    public void setAmtZeroNoAllowedFlg(int amtZeroNoAllowedFlg) {
        this.amtZeroNoAllowedFlg = amtZeroNoAllowedFlg;
    }

    public void setCrypto17Flg(boolean crypto17Flg) {
        this.crypto17Flg = crypto17Flg;
    }

    public void setStatusCheckFlg(boolean statusCheckFlg) {
        this.statusCheckFlg = statusCheckFlg;
    }

    public void setReaderTTQ(String readerTTQ) {
        this.readerTTQ = readerTTQ;
    }

    public void setDomesticOnly(boolean domesticOnly) {
        this.domesticOnly = domesticOnly;
    }

    public void setCvmReq(List<ECvmResult> cvmReq) {
        this.cvmReq = cvmReq;
    }

    public void setEnDDAVerNo(byte enDDAVerNo) {
        this.enDDAVerNo = enDDAVerNo;
    }

    public String getReaderTTQ() {
        return this.readerTTQ;
    }
}
