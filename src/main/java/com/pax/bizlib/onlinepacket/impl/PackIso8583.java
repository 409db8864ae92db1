package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.constant.Constants;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.onlinepacket.IPacker;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.gl.pack.IIso8583;
import com.pax.gl.pack.exception.Iso8583Exception;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;
import com.pax.poslib.gl.impl.GL;
import com.pax.settings.SysParam;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ISO 8583 packers: fills the fields from a TransData through the field layout in
 * the app's assets (TEMPLATE), packs the message behind its TPDU, and checks and reads the
 * host's response into the same TransData. The message type follows the ETransType, or its
 * reversal message type when the record is a reversal. One instance packs and unpacks one
 * exchange.
 */
public abstract class PackIso8583 implements IPacker<TransData, byte[]> {
    private static final String TAG = "PackIso8583";
    /** the field layout, a file in the app's assets */
    static final String TEMPLATE = "iso8583.xml";
    /** the TPDU, field "h" of the template: 5 bytes before the message type */
    private static final int TPDU_LEN = 5;
    private static final int MAC_LEN = 8;

    private final IIso8583 iso8583;
    /** what this request carries, for the checks of the response */
    private final Map<String, byte[]> sent = new HashMap<>();
    private boolean macSent;

    public PackIso8583() {
        iso8583 = GL.getGL().getPacker().getIso8583();
        try {
            iso8583.getEntity().loadTemplate(TEMPLATE);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + TEMPLATE, e);
        }
    }

    @Override
    public abstract byte[] pack(TransData transData) throws PedDevException;

    /**
     * Checks the response against the request and reads it into transData: the response code
     * (field 39), auth code (38), reference number (37), ICC data (55), the balance (54) of a
     * balance enquiry, then fields 12, 13, 62 and 63 through the unPackField hooks.
     *
     * @return 0, or -7 unreadable message or no response code, -8 MAC, -9 processing code,
     * -10 message type, -11 amount, -12 trace number, -13 terminal ID, -14 merchant ID mismatch,
     * or what a hook returns
     */
    @Override
    public int unpack(TransData transData, byte[] rsp) throws PedDevException {
        Map<String, byte[]> recv;
        try {
            recv = iso8583.unpack(rsp, true);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return -7;
        }
        String mti = text(sent.get("m"));
        String expectedMti = mti == null ? null : ConvertUtils.getPaddedNumber(Long.parseLong(mti) + 10, 4);
        if (expectedMti == null || !expectedMti.equals(text(recv.get("m")))) {
            return -10;
        }
        if (recv.get("39") == null) {
            return -7;
        }
        String[] echoed = {"3", "4", "11", "41", "42"};
        int[] errors = {-9, -11, -12, -13, -14};
        for (int i = 0; i < echoed.length; i++) {
            String value = text(sent.get(echoed[i]));
            if (value != null && !value.trim().equals(trim(text(recv.get(echoed[i]))))) {
                return errors[i];
            }
        }
        if (macSent) {
            byte[] mac = recv.get("64");
            if (mac == null || !Arrays.equals(mac, calcMac(Arrays.copyOfRange(rsp, TPDU_LEN, rsp.length - MAC_LEN)))) {
                return -8;
            }
        }

        transData.setResponseCode(text(recv.get("39")));
        if (recv.get("38") != null) {
            transData.setAuthCode(trim(text(recv.get("38"))));
        }
        if (recv.get("37") != null) {
            transData.setRefNo(trim(text(recv.get("37"))));
        }
        if (recv.get("55") != null) {
            transData.setRecvIccData(ConvertHelper.getConvert().bcdToStr(recv.get("55")));
        }
        if (recv.get("54") != null && ETransType.BALANCE_ENQUIRY.name().equals(transData.getTransType())) {
            transData.setAmount(String.valueOf(ConvertUtils.parseLongSafe(text(recv.get("54")), 0)));
        }
        int ret = 0;
        if (recv.get("12") != null) {
            ret = unPackField12(transData, recv.get("12"));
        }
        if (ret == 0 && recv.get("13") != null) {
            ret = unPackField13(transData, recv.get("13"));
        }
        if (ret == 0 && recv.get("62") != null) {
            ret = unPackField62(transData, recv.get("62"));
        }
        if (ret == 0 && recv.get("63") != null) {
            ret = unPackField63(transData, recv.get("63"));
        }
        return ret;
    }

    /**
     * Packs the fields set so far behind the TPDU. With isNeedMac, field 64 carries the MAC of
     * the message from the message type on, made with the MAC key in the PED, and the response
     * must carry a matching one.
     *
     * @return the message, or an empty array when a field does not fit its format
     */
    protected byte[] pack(boolean isNeedMac) throws PedDevException {
        macSent = isNeedMac;
        try {
            if (isNeedMac) {
                setBitData("64", new byte[MAC_LEN]);
            }
            byte[] data = iso8583.pack();
            if (isNeedMac) {
                byte[] mac = calcMac(Arrays.copyOfRange(data, TPDU_LEN, data.length - MAC_LEN));
                System.arraycopy(mac, 0, data, data.length - MAC_LEN, MAC_LEN);
            }
            return data;
        } catch (Iso8583Exception e) {
            LogUtils.e(TAG, "", e);
            return "".getBytes();
        }
    }

    /**
     * Starts a new message: the TPDU from transData's header, the message type of its ETransType
     * (its reversal message type for a reversal), and the terminal and merchant IDs from the
     * settings.
     */
    protected void setMandatoryData(TransData transData) throws Iso8583Exception {
        iso8583.getEntity().resetAllFieldsValue();
        sent.clear();
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        if (transType == null) {
            throw new Iso8583Exception(Iso8583Exception.ERR_ARG, "unknown trans type " + transData.getTransType());
        }
        String mti = transData.getReversalStatus() == TransData.ReversalStatus.REVERSAL
                ? transType.getDupMsgType() : transType.getMsgType();
        setBitData("h", transData.getHeader());
        setBitData("m", mti);
        setBitData("41", SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        setBitData("42", SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID));
    }

    /**
     * A null value leaves the field out.
     */
    protected void setBitData(String fieldId, String value) throws Iso8583Exception {
        setBitData(fieldId, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    protected void setBitData(String fieldId, byte[] value) throws Iso8583Exception {
        iso8583.getEntity().setFieldValue(fieldId, value);
        sent.put(fieldId, value);
    }

    /** primary account number */
    protected void setBitData2(TransData transData) throws Iso8583Exception {
        setBitData("2", emptyToNull(transData.getPan()));
    }

    /** processing code; a batch upload record carries that of its own type (origTransType) */
    protected void setBitData3(TransData transData) throws Iso8583Exception {
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        if (transType == ETransType.BATCH_UP) {
            ETransType recordType = ConvertUtils.enumValue(ETransType.class, transData.getOrigTransType());
            if (recordType != null) {
                transType = recordType;
            }
        }
        setBitData("3", transType == null ? null : transType.getProcCode());
    }

    /** amount in minor units, 12 digits */
    protected void setBitData4(TransData transData) throws Iso8583Exception {
        setBitData("4", amount(transData.getAmount()));
    }

    /** trace number (STAN) */
    protected void setBitData11(TransData transData) throws Iso8583Exception {
        setBitData("11", ConvertUtils.getPaddedNumber(transData.getTraceNo(), 6));
    }

    /** local time hhmmss from the yyyyMMddHHmmss date-time */
    protected void setBitData12(TransData transData) throws Iso8583Exception {
        String dateTime = transData.getDateTime();
        setBitData("12", dateTime == null || dateTime.length() < 14 ? null : dateTime.substring(8, 14));
    }

    /** local date MMDD */
    protected void setBitData13(TransData transData) throws Iso8583Exception {
        String dateTime = transData.getDateTime();
        setBitData("13", dateTime == null || dateTime.length() < 8 ? null : dateTime.substring(4, 8));
    }

    /** card expiry YYMM */
    protected void setBitData14(TransData transData) throws Iso8583Exception {
        setBitData("14", emptyToNull(transData.getExpDate()));
    }

    /** POS entry mode */
    protected void setBitData22(TransData transData) throws Iso8583Exception {
        setBitData("22", getInputMethod(transData.getEnterMode(), transData.isHasPin()));
    }

    /** NII: the destination address of the TPDU */
    protected void setBitData24(TransData transData) throws Iso8583Exception {
        String header = transData.getHeader();
        setBitData("24", header == null || header.length() < 6 ? null : header.substring(3, 6));
    }

    /** POS condition code */
    protected void setBitData25(TransData transData) throws Iso8583Exception {
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        setBitData("25", transType == null ? null : emptyToNull(transType.getServiceCode()));
    }

    /** track 2 */
    protected void setBitData35(TransData transData) throws Iso8583Exception {
        setBitData("35", emptyToNull(transData.getTrack2()));
    }

    /** retrieval reference number */
    protected void setBitData37(TransData transData) throws Iso8583Exception {
        setBitData("37", emptyToNull(transData.getRefNo()));
    }

    /** authorisation code */
    protected void setBitData38(TransData transData) throws Iso8583Exception {
        setBitData("38", emptyToNull(transData.getAuthCode()));
    }

    /** response code */
    protected void setBitData39(TransData transData) throws Iso8583Exception {
        setBitData("39", emptyToNull(transData.getResponseCode()));
    }

    /** PIN block, when a PIN was entered */
    protected void setBitData52(TransData transData) throws Iso8583Exception {
        String pin = transData.getPin();
        if (transData.isHasPin() && pin != null && !pin.isEmpty()) {
            setBitData("52", ConvertHelper.getConvert().strToBcdPaddingLeft(pin));
        }
    }

    /** additional amount: the tip, 12 digits */
    protected void setBitData54(TransData transData) throws Iso8583Exception {
        setBitData("54", amount(transData.getTipAmount()));
    }

    /** ICC data */
    protected void setBitData55(TransData transData) throws Iso8583Exception {
        String iccData = transData.getSendIccData();
        if (iccData != null && !iccData.isEmpty()) {
            setBitData("55", ConvertHelper.getConvert().strToBcdPaddingLeft(iccData));
        }
    }

    /** nothing by default: only the EMI request fills field 56 */
    protected void setBitData56(TransData transData) throws Iso8583Exception {
    }

    /** batch number, 6 digits */
    protected void setBitData60(TransData transData) throws Iso8583Exception {
        setBitData("60", ConvertUtils.getPaddedNumber(transData.getBatchNo(), 6));
    }

    /** invoice number, 6 digits */
    protected void setBitData62(TransData transData) throws Iso8583Exception {
        setBitData("62", ConvertUtils.getPaddedNumber(transData.getInvoiceNo(), 6));
    }

    protected void setBitData63(TransData transData) throws Iso8583Exception {
        setBitData("63", emptyToNull(transData.getField63()));
    }

    /**
     * Hooks for the response's fields 12, 13, 62 and 63: each returns 0 or an error code that
     * unpack returns.
     */
    protected int unPackField12(TransData transData, byte[] data) {
        return 0;
    }

    protected int unPackField13(TransData transData, byte[] data) {
        return 0;
    }

    protected int unPackField62(TransData transData, byte[] data) {
        return 0;
    }

    protected int unPackField63(TransData transData, byte[] data) {
        return 0;
    }

    /**
     * The POS entry mode: two digits for how the card was read (01 manual, 02 swipe, 03 QR, 05
     * chip, 07 contactless chip, 91 contactless stripe, 80 fallback, 00 unknown) and a third for
     * the PIN (1 entered, 2 not).
     */
    protected String getInputMethod(TransData.EnterMode enterMode, boolean hasPin) {
        String mode = "00";
        if (enterMode != null) {
            switch (enterMode) {
                case MANUAL:
                    mode = "01";
                    break;
                case SWIPE:
                    mode = "02";
                    break;
                case QR:
                    mode = "03";
                    break;
                case INSERT:
                    mode = "05";
                    break;
                case CLSS:
                    mode = "07";
                    break;
                case CLSS_MSTRIPE:
                    mode = "91";
                    break;
                case FALLBACK:
                    mode = "80";
                    break;
                default:
                    break;
            }
        }
        return mode + (hasPin ? "1" : "2");
    }

    /**
     * X9.9 MAC: each 8-byte block, zero-padded at the end, XORed into the running value, which
     * the PED then encrypts with the MAC key.
     */
    private static byte[] calcMac(byte[] data) throws PedDevException {
        byte[] block = new byte[MAC_LEN];
        for (int i = 0; i < data.length; i += MAC_LEN) {
            for (int j = 0; j < MAC_LEN && i + j < data.length; j++) {
                block[j] ^= data[i + j];
            }
            block = PedHelper.getPed().calcDes(Constants.INDEX_TAK, block, EPedDesMode.ENCRYPT);
        }
        return block;
    }

    private static String amount(String amount) {
        if (amount == null || amount.isEmpty()) {
            return null;
        }
        return ConvertHelper.getConvert().stringPadding(amount, '0', 12, IConvert.EPaddingPosition.PADDING_LEFT);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }
}
