package com.pax.pay.emv;

import com.pax.bizlib.data.entity.TransData;
import com.pax.eemv.IEmv;
import com.pax.eemv.IEmvBase;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.eemv.exception.EmvException;
import com.pax.eemv.utils.Tools;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.component.Component;

import java.nio.charset.StandardCharsets;

/**
 * Runs the contact flow of a transaction on the kernel, and saves what the card gave into the
 * transaction.
 */
public class EmvTransProcess {
    private final IEmv emv;
    private EmvException initError;

    public EmvTransProcess(IEmv emv) {
        this.emv = emv;
    }

    /**
     * Starts the kernel; a failure to start is thrown by transProcess.
     */
    public void init() {
        try {
            emv.init();
        } catch (EmvException e) {
            initError = e;
        }
    }

    /**
     * Gives the kernel the terminal's configuration, applications and keys, then runs the card.
     */
    public CTransResult transProcess(TransData transData, EmvListenerImpl listener) throws EmvException {
        if (initError != null) {
            throw initError;
        }
        emv.setListener(listener);
        emv.setConfig(Component.genCommonEmvConfig());
        emv.setAidParamList(FinancialApplication.getAidParamList());
        emv.setCapkList(FinancialApplication.getCapkList());
        return emv.process(Component.toInputParam(transData));
    }

    /**
     * Saves the result and what the receipt shows of the card's application and cryptogram: AID,
     * label, preferred name, TVR, TSI, ATC, and the cryptogram as TC when approved offline, else as
     * ARQC.
     */
    public static void emvTransResultProcess(ETransResult result, IEmvBase emv, TransData transData) {
        transData.setEmvResult(result.name());
        transData.setAid(Tools.bcd2Str(emv.getTlv(0x84)));
        transData.setEmvAppLabel(new String(emv.getTlv(0x50), StandardCharsets.US_ASCII).trim());
        transData.setEmvAppName(new String(emv.getTlv(0x9F12), StandardCharsets.US_ASCII).trim());
        transData.setTvr(Tools.bcd2Str(emv.getTlv(0x95)));
        transData.setTsi(Tools.bcd2Str(emv.getTlv(0x9B)));
        transData.setAtc(Tools.bcd2Str(emv.getTlv(0x9F36)));
        String cryptogram = Tools.bcd2Str(emv.getTlv(0x9F26));
        if (result == ETransResult.OFFLINE_APPROVED || result == ETransResult.CLSS_OC_APPROVED) {
            transData.setTc(cryptogram);
        } else {
            transData.setArqc(cryptogram);
        }
    }

    /**
     * Saves the card's number (5A, else from track 2), expiry YYMM (5F24, else from track 2), track
     * 2 equivalent (57) without its padding, sequence number (5F34), and the issuer of the number.
     */
    public static void saveCardInfoAndCardSeq(IEmvBase emv, TransData transData) {
        String track2 = trimPadding(Tools.bcd2Str(emv.getTlv(0x57)));
        String pan = trimPadding(Tools.bcd2Str(emv.getTlv(0x5A)));
        if (pan.isEmpty()) {
            pan = panOf(track2);
        }
        String expDate = Tools.bcd2Str(emv.getTlv(0x5F24));
        expDate = expDate.length() >= 4 ? expDate.substring(0, 4) : expOf(track2);
        transData.setPan(pan);
        transData.setExpDate(expDate);
        transData.setTrack2(track2);
        transData.setCardSerialNo(Tools.bcd2Str(emv.getTlv(0x5F34)));
        transData.setIssuer(FinancialApplication.getAcqManager().findIssuerByPan(pan));
    }

    /**
     * The digits before track 2's separator 'D'.
     */
    static String panOf(String track2) {
        int separator = track2.indexOf('D');
        return separator < 0 ? track2 : track2.substring(0, separator);
    }

    /**
     * The four digits YYMM after track 2's separator, or null when there are none.
     */
    static String expOf(String track2) {
        int separator = track2.indexOf('D');
        return separator < 0 || track2.length() < separator + 5 ? null
                : track2.substring(separator + 1, separator + 5);
    }

    /**
     * The value without the 'F' that pads an odd number of digits to whole bytes.
     */
    static String trimPadding(String hex) {
        return hex.endsWith("F") ? hex.substring(0, hex.length() - 1) : hex;
    }
}
