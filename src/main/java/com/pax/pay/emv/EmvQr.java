package com.pax.pay.emv;

import android.util.Base64;

import com.pax.bizlib.data.entity.TransData;
import com.pax.eemv.utils.Tools;
import com.pax.gl.pack.ITlv;
import com.pax.gl.pack.exception.TlvException;
import com.pax.poslib.gl.impl.GL;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A card presented as an EMV QR code on the cardholder's phone: base64 text of the payload format
 * indicator 85 "CPV01" and an application template 61 holding the AID (4F), label (50), track 2
 * equivalent (57), card number (5A), expiry (5F24), sequence number (5F34) and, in template 63,
 * the card's cryptogram data that goes to the host as the ICC data.
 */
public class EmvQr {
    private static final String UPI_RID = "A000000333";

    private String aid;
    private String pan;
    private String expireDate;
    private String cardSeqNum;
    private String iccData;
    private String trackData;

    private EmvQr() {
    }

    /**
     * The application's AID and label are saved into the transaction.
     *
     * @return the decoded card, or null when the code is no such payload or gives no card number
     */
    public static EmvQr decodeEmvQr(TransData transData, String qrCode) {
        Map<Integer, byte[]> tags;
        try {
            Map<Integer, byte[]> payload = unpack(Base64.decode(qrCode, Base64.DEFAULT));
            if (!"CPV01".equals(ascii(payload.get(0x85))) || payload.get(0x61) == null) {
                return null;
            }
            tags = unpack(payload.get(0x61));
        } catch (IllegalArgumentException | TlvException e) {
            return null;
        }
        EmvQr qr = new EmvQr();
        qr.trackData = EmvTransProcess.trimPadding(hex(tags.get(0x57)));
        qr.pan = EmvTransProcess.trimPadding(hex(tags.get(0x5A)));
        if (qr.pan.isEmpty()) {
            qr.pan = EmvTransProcess.panOf(qr.trackData);
        }
        if (qr.pan.isEmpty()) {
            return null;
        }
        String expDate = hex(tags.get(0x5F24));
        qr.expireDate = expDate.length() >= 4 ? expDate.substring(0, 4) : EmvTransProcess.expOf(qr.trackData);
        qr.cardSeqNum = hex(tags.get(0x5F34));
        qr.iccData = hex(tags.get(0x63));
        qr.aid = hex(tags.get(0x4F));
        transData.setAid(qr.aid);
        transData.setEmvAppLabel(ascii(tags.get(0x50)));
        return qr;
    }

    /**
     * @return true when the AID is UnionPay's
     */
    public boolean isUpiAid() {
        return aid.startsWith(UPI_RID);
    }

    public String getPan() {
        return pan;
    }

    /**
     * @return YYMM
     */
    public String getExpireDate() {
        return expireDate;
    }

    public String getCardSeqNum() {
        return cardSeqNum;
    }

    /**
     * @return the cryptogram data as hex
     */
    public String getIccData() {
        return iccData;
    }

    /**
     * @return the track 2 equivalent as hex, its separator 'D'
     */
    public String getTrackData() {
        return trackData;
    }

    /**
     * The tags of one level; a tag given twice keeps its first value.
     */
    private static Map<Integer, byte[]> unpack(byte[] data) throws TlvException {
        Map<Integer, byte[]> tags = new HashMap<>();
        for (ITlv.ITlvDataObj obj : GL.getGL().getPacker().getTlv().unpack(data).getDataObjectList()) {
            if (!tags.containsKey(obj.getTag())) {
                tags.put(obj.getTag(), obj.getValue());
            }
        }
        return tags;
    }

    private static String hex(byte[] value) {
        return value == null ? "" : Tools.bcd2Str(value);
    }

    private static String ascii(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.US_ASCII);
    }
}
