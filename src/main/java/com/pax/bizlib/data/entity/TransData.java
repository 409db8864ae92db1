/*
 * Carries one transaction through its life: database columns, values that live only during a host
 * exchange, and links to an Issuer and a GprsConfig. The relation getters load the linked row
 * through the DaoSession handed in by __setDaoSession. Each caches the result with the key it was
 * loaded for and loads again once issuer_id or gprs_id no longer matches; the relation setters
 * update object, key and cache together. Nested converters map the enum types and Locale to text
 * and back, so each enum's toString() is its stored form. Apart from getTenureDouble parsing the
 * tenure text, the getters and setters hold no logic.
 */
package com.pax.bizlib.data.entity;

import com.pax.bizlib.data.local.db.dao.DaoSession;
import com.pax.bizlib.data.local.db.dao.GprsConfigDao;
import com.pax.bizlib.data.local.db.dao.IssuerDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.Serializable;
import java.util.Locale;

/**
 * One transaction record, stored in table "trans_data" (see TransDataDao for the columns). A new
 * record starts in state NORMAL with reversal status NORMAL. Its issuer and GPRS profile are to-one
 * relations through issuer_id and gprs_id.
 */
public class TransData implements Serializable {
    /**
     * Java serialization skips the transient pin and daoSession, so a deserialized copy has no PIN
     * and no session. The cached Issuer and GprsConfig, and their resolved keys, are part of the
     * serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Transaction state
     */
    public enum ETransStatus {
        /**
         * Converters store a constant's toString(), which for this enum is its name. Renaming a
         * constant leaves existing rows with text that convertToEntityProperty rejects.
         */
        NORMAL,
        ADJUSTED,
        VOIDED,
        COMPLETED,
    }

    /**
     * Offline upload state of a record that the host has not yet seen online
     */
    public enum OfflineStatus {
        /**
         * The same storage rule as ETransStatus applies: the constant name is the stored text.
         */
        OFFLINE_NOT_SENT,
        OFFLINE_SENT,
        OFFLINE_NO_NEED_SEND,
    }

    /**
     * Reversal state: PENDING while a request waits for its response and a reversal may be due,
     * REVERSAL for the reversal message itself
     */
    public enum ReversalStatus {
        /**
         * These constants are stored by name too, so renaming one makes rows saved under the old
         * name unreadable.
         */
        NORMAL,
        PENDING,
        REVERSAL,
    }

    /**
     * How the card data was entered. toString() gives a one-letter code, which is what the
     * database stores.
     */
    public enum EnterMode {
        /**
         * Each letter must stay unique, because convertToEntityProperty returns the first constant
         * whose code matches; for example, "T" reads back as CLSS_MSTRIPE. Changing a letter
         * leaves rows saved under the old one unreadable.
         */
        INSERT("I"),
        CLSS("C"),
        CLSS_MSTRIPE("T"),
        FALLBACK("F"),
        MANUAL("M"),
        SWIPE("S"),
        QR("Q");

        private final String code;

        EnterMode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    private Long id;
    private long traceNo;
    /**
     * The orig* fields describe the transaction this one refers back to. Nothing in this class
     * copies between a field and its orig* counterpart.
     */
    private long origTransNo;
    private String transType;
    private String origTransType;
    /**
     * The all-arguments constructor overwrites this default, so a null passed there replaces
     * NORMAL with null; the same holds for reversalStatus.
     */
    private ETransStatus transState = ETransStatus.NORMAL;
    private ETransStatus origTransState;
    private boolean isUpload;
    /**
     * The three offline states have no default and are null until set, unlike transState and
     * reversalStatus.
     */
    private OfflineStatus offlineSendState;
    private OfflineStatus origOfflineSendState;
    private OfflineStatus firstOrigOfflineSendState;
    private int sendTimes;
    private String procCode;
    /**
     * Amounts are kept as text and never parsed here; only tenure is turned into a number, by
     * getTenureDouble.
     */
    private String amount;
    /**
     * tenure (text) and tenurevalue (a long) are independent fields; setting one does not update
     * the other.
     */
    private String tenure;
    private String installmentAmount;
    private String origAmount;
    private String tipAmount;
    /**
     * This is a Locale rather than a currency code; LocaleConverter maps a Locale to a language
     * tag and back.
     */
    private Locale currency;
    private long batchNo;
    private long origBatchNo;
    private long invoiceNo;
    private long tenurevalue;
    private String pan;
    private String cardHolderName;
    private String dateTime;
    private String origDateTime;
    private String settleDateTime;
    private String expDate;
    private EnterMode enterMode;
    private String nii;
    private String refNo;
    private String origRefNo;
    private long seqNo;
    private long origSeqNo;
    private String authCode;
    private String origAuthCode;
    private String issuerCode;
    private String acqCode;
    private boolean hasPin;
    private String track1;
    private String track2;
    private String track3;
    private String dupReason;
    private String reserved;
    private boolean pinBypass;
    private boolean pinFree;
    private boolean signFree;
    private boolean isCDCVM;
    private boolean isOnlineTrans;
    /**
     * The getters return the stored array itself, and the setters keep the caller's array. Changes
     * made through either reference therefore show up in this record.
     */
    private byte[] signData;
    private byte[] signPath;
    /**
     * This is a primitive, so it is 0 when never set. getIssuer loads by this key and setIssuer
     * overwrites it with the issuer's id; gprs_id plays the same role for getGprsConfig.
     */
    private long issuer_id;
    private long gprs_id;
    private String emvResult;
    private String cardSerialNo;
    private String sendIccData;
    private String dupIccData;
    private String tc;
    private String arqc;
    private String arpc;
    private String tvr;
    private String aid;
    private String emvAppLabel;
    private String emvAppName;
    private String tsi;
    private String atc;
    private ReversalStatus reversalStatus = ReversalStatus.NORMAL;
    private String phoneNum;
    private String email;

    /**
     * Values of the current exchange with the host and of the card session: not in the database,
     * but kept when the record is passed on serialized
     */
    private String responseCode;
    private String field62;
    private String field63;
    private String field71;
    private String header;
    /** the PIN block stays in memory only */
    private transient String pin;
    private String recvIccData;
    private FailTrans failTrans;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Holds the cached related object, plus the issuer_id it was loaded for. A null resolved key
     * means nothing has been loaded or set yet.
     */
    private Issuer issuer;
    private Long issuer__resolvedKey;

    private GprsConfig gprsConfig;
    private Long gprsConfig__resolvedKey;

    /**
     * Leaves transState and reversalStatus at NORMAL and every other field at its Java default.
     */
    public TransData() {
    }

    /**
     * Covers the stored fields only. The exchange values from responseCode to failTrans, the PIN,
     * the session and the relation caches stay null, so getIssuer and getGprsConfig load on their
     * first call.
     */
    public TransData(Long id, long traceNo, long origTransNo, String transType, String origTransType,
            ETransStatus transState, ETransStatus origTransState, boolean isUpload,
            OfflineStatus offlineSendState, OfflineStatus origOfflineSendState,
            OfflineStatus firstOrigOfflineSendState, int sendTimes, String procCode, String amount,
            String tenure, String installmentAmount, String origAmount, String tipAmount,
            Locale currency, long batchNo, long origBatchNo, long invoiceNo, long tenurevalue,
            String pan, String cardHolderName, String dateTime, String origDateTime,
            String settleDateTime, String expDate, EnterMode enterMode, String nii, String refNo,
            String origRefNo, long seqNo, long origSeqNo, String authCode, String origAuthCode,
            String issuerCode, String acqCode, boolean hasPin, String track1, String track2,
            String track3, String dupReason, String reserved, boolean pinBypass, boolean pinFree,
            boolean signFree, boolean isCDCVM, boolean isOnlineTrans, byte[] signData,
            byte[] signPath, long issuer_id, long gprs_id, String emvResult, String cardSerialNo,
            String sendIccData, String dupIccData, String tc, String arqc, String arpc, String tvr,
            String aid, String emvAppLabel, String emvAppName, String tsi, String atc,
            ReversalStatus reversalStatus, String phoneNum, String email) {
        this.id = id;
        this.traceNo = traceNo;
        this.origTransNo = origTransNo;
        this.transType = transType;
        this.origTransType = origTransType;
        this.transState = transState;
        this.origTransState = origTransState;
        this.isUpload = isUpload;
        this.offlineSendState = offlineSendState;
        this.origOfflineSendState = origOfflineSendState;
        this.firstOrigOfflineSendState = firstOrigOfflineSendState;
        this.sendTimes = sendTimes;
        this.procCode = procCode;
        this.amount = amount;
        this.tenure = tenure;
        this.installmentAmount = installmentAmount;
        this.origAmount = origAmount;
        this.tipAmount = tipAmount;
        this.currency = currency;
        this.batchNo = batchNo;
        this.origBatchNo = origBatchNo;
        this.invoiceNo = invoiceNo;
        this.tenurevalue = tenurevalue;
        this.pan = pan;
        this.cardHolderName = cardHolderName;
        this.dateTime = dateTime;
        this.origDateTime = origDateTime;
        this.settleDateTime = settleDateTime;
        this.expDate = expDate;
        this.enterMode = enterMode;
        this.nii = nii;
        this.refNo = refNo;
        this.origRefNo = origRefNo;
        this.seqNo = seqNo;
        this.origSeqNo = origSeqNo;
        this.authCode = authCode;
        this.origAuthCode = origAuthCode;
        this.issuerCode = issuerCode;
        this.acqCode = acqCode;
        this.hasPin = hasPin;
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.dupReason = dupReason;
        this.reserved = reserved;
        this.pinBypass = pinBypass;
        this.pinFree = pinFree;
        this.signFree = signFree;
        this.isCDCVM = isCDCVM;
        this.isOnlineTrans = isOnlineTrans;
        this.signData = signData;
        this.signPath = signPath;
        this.issuer_id = issuer_id;
        this.gprs_id = gprs_id;
        this.emvResult = emvResult;
        this.cardSerialNo = cardSerialNo;
        this.sendIccData = sendIccData;
        this.dupIccData = dupIccData;
        this.tc = tc;
        this.arqc = arqc;
        this.arpc = arpc;
        this.tvr = tvr;
        this.aid = aid;
        this.emvAppLabel = emvAppLabel;
        this.emvAppName = emvAppName;
        this.tsi = tsi;
        this.atc = atc;
        this.reversalStatus = reversalStatus;
        this.phoneNum = phoneNum;
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(long traceNo) {
        this.traceNo = traceNo;
    }

    public long getOrigTransNo() {
        return origTransNo;
    }

    public void setOrigTransNo(long origTransNo) {
        this.origTransNo = origTransNo;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getOrigTransType() {
        return origTransType;
    }

    public void setOrigTransType(String origTransType) {
        this.origTransType = origTransType;
    }

    public ETransStatus getTransState() {
        return transState;
    }

    public void setTransState(ETransStatus transState) {
        this.transState = transState;
    }

    public ETransStatus getOrigTransState() {
        return origTransState;
    }

    public void setOrigTransState(ETransStatus origTransState) {
        this.origTransState = origTransState;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public OfflineStatus getOfflineSendState() {
        return offlineSendState;
    }

    public void setOfflineSendState(OfflineStatus offlineSendState) {
        this.offlineSendState = offlineSendState;
    }

    public OfflineStatus getOrigOfflineSendState() {
        return origOfflineSendState;
    }

    public void setOrigOfflineSendState(OfflineStatus origOfflineSendState) {
        this.origOfflineSendState = origOfflineSendState;
    }

    public OfflineStatus getFirstOrigOfflineSendState() {
        return firstOrigOfflineSendState;
    }

    public void setFirstOrigOfflineSendState(OfflineStatus firstOrigOfflineSendState) {
        this.firstOrigOfflineSendState = firstOrigOfflineSendState;
    }

    public int getSendTimes() {
        return sendTimes;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getInstallmentAmount() {
        return installmentAmount;
    }

    public void setInstallmentAmount(String installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public String getOrigAmount() {
        return origAmount;
    }

    public void setOrigAmount(String origAmount) {
        this.origAmount = origAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public Locale getCurrency() {
        return currency;
    }

    public void setCurrency(Locale currency) {
        this.currency = currency;
    }

    public long getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(long batchNo) {
        this.batchNo = batchNo;
    }

    public long getOrigBatchNo() {
        return origBatchNo;
    }

    public void setOrigBatchNo(long origBatchNo) {
        this.origBatchNo = origBatchNo;
    }

    public long getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(long invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public long getTenurevalue() {
        return tenurevalue;
    }

    public void setTenurevalue(long tenurevalue) {
        this.tenurevalue = tenurevalue;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getOrigDateTime() {
        return origDateTime;
    }

    public void setOrigDateTime(String origDateTime) {
        this.origDateTime = origDateTime;
    }

    public String getSettleDateTime() {
        return settleDateTime;
    }

    public void setSettleDateTime(String settleDateTime) {
        this.settleDateTime = settleDateTime;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public EnterMode getEnterMode() {
        return enterMode;
    }

    public void setEnterMode(EnterMode enterMode) {
        this.enterMode = enterMode;
    }

    public String getNii() {
        return nii;
    }

    public void setNii(String nii) {
        this.nii = nii;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getOrigRefNo() {
        return origRefNo;
    }

    public void setOrigRefNo(String origRefNo) {
        this.origRefNo = origRefNo;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public long getOrigSeqNo() {
        return origSeqNo;
    }

    public void setOrigSeqNo(long origSeqNo) {
        this.origSeqNo = origSeqNo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getOrigAuthCode() {
        return origAuthCode;
    }

    public void setOrigAuthCode(String origAuthCode) {
        this.origAuthCode = origAuthCode;
    }

    public String getIssuerCode() {
        return issuerCode;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public String getAcqCode() {
        return acqCode;
    }

    public void setAcqCode(String acqCode) {
        this.acqCode = acqCode;
    }

    public boolean getHasPin() {
        return hasPin;
    }

    public void setHasPin(boolean hasPin) {
        this.hasPin = hasPin;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getDupReason() {
        return dupReason;
    }

    public void setDupReason(String dupReason) {
        this.dupReason = dupReason;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public boolean getPinBypass() {
        return pinBypass;
    }

    public void setPinBypass(boolean pinBypass) {
        this.pinBypass = pinBypass;
    }

    public boolean getPinFree() {
        return pinFree;
    }

    public void setPinFree(boolean pinFree) {
        this.pinFree = pinFree;
    }

    public boolean getSignFree() {
        return signFree;
    }

    public void setSignFree(boolean signFree) {
        this.signFree = signFree;
    }

    public boolean getIsCDCVM() {
        return isCDCVM;
    }

    public void setIsCDCVM(boolean isCDCVM) {
        this.isCDCVM = isCDCVM;
    }

    public boolean getIsOnlineTrans() {
        return isOnlineTrans;
    }

    public void setIsOnlineTrans(boolean isOnlineTrans) {
        this.isOnlineTrans = isOnlineTrans;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public byte[] getSignPath() {
        return signPath;
    }

    public void setSignPath(byte[] signPath) {
        this.signPath = signPath;
    }

    public long getIssuer_id() {
        return issuer_id;
    }

    public void setIssuer_id(long issuer_id) {
        this.issuer_id = issuer_id;
    }

    public long getGprs_id() {
        return gprs_id;
    }

    public void setGprs_id(long gprs_id) {
        this.gprs_id = gprs_id;
    }

    public String getEmvResult() {
        return emvResult;
    }

    public void setEmvResult(String emvResult) {
        this.emvResult = emvResult;
    }

    public String getCardSerialNo() {
        return cardSerialNo;
    }

    public void setCardSerialNo(String cardSerialNo) {
        this.cardSerialNo = cardSerialNo;
    }

    public String getSendIccData() {
        return sendIccData;
    }

    public void setSendIccData(String sendIccData) {
        this.sendIccData = sendIccData;
    }

    public String getDupIccData() {
        return dupIccData;
    }

    public void setDupIccData(String dupIccData) {
        this.dupIccData = dupIccData;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getArpc() {
        return arpc;
    }

    public void setArpc(String arpc) {
        this.arpc = arpc;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getEmvAppLabel() {
        return emvAppLabel;
    }

    public void setEmvAppLabel(String emvAppLabel) {
        this.emvAppLabel = emvAppLabel;
    }

    public String getEmvAppName() {
        return emvAppName;
    }

    public void setEmvAppName(String emvAppName) {
        this.emvAppName = emvAppName;
    }

    public String getTsi() {
        return tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public String getAtc() {
        return atc;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public ReversalStatus getReversalStatus() {
        return reversalStatus;
    }

    public void setReversalStatus(ReversalStatus reversalStatus) {
        this.reversalStatus = reversalStatus;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A second reader for hasPin next to getHasPin; both return the same field, as isSignFree does
     * for signFree.
     */
    public boolean isHasPin() {
        return hasPin;
    }

    public boolean isSignFree() {
        return signFree;
    }

    /**
     * Writes the same field as setIsOnlineTrans, so either name has the same effect.
     */
    public void setOnlineTrans(boolean onlineTrans) {
        this.isOnlineTrans = onlineTrans;
    }

    /**
     * @return the tenure in months, e.g. 6.0 for "06"; 0 when none is set
     */
    public double getTenureDouble() {
        // Only null and the empty string give 0. Other text goes to Double.parseDouble, which
        // ignores surrounding spaces but throws NumberFormatException for anything non-numeric,
        // including a blank string such as " ".
        return tenure == null || tenure.isEmpty() ? 0 : Double.parseDouble(tenure);
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getField62() {
        return field62;
    }

    public void setField62(String field62) {
        this.field62 = field62;
    }

    public String getField63() {
        return field63;
    }

    public void setField63(String field63) {
        this.field63 = field63;
    }

    public String getField71() {
        return field71;
    }

    public void setField71(String field71) {
        this.field71 = field71;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getRecvIccData() {
        return recvIccData;
    }

    public void setRecvIccData(String recvIccData) {
        this.recvIccData = recvIccData;
    }

    public FailTrans getFailTrans() {
        return failTrans;
    }

    public void setFailTrans(FailTrans failTrans) {
        this.failTrans = failTrans;
    }

    /** To-one relationship, resolved on first access. */
    public Issuer getIssuer() {
        // The key is read once, so the check, the load and the cache all use the same value. A
        // reload happens when nothing is cached yet or issuer_id has moved since. For example, if
        // it was loaded for 3 and then setIssuer_id(5) is called, the next call sees 3 ≠ 5 and
        // loads row 5.
        long __key = this.issuer_id;
        if (issuer__resolvedKey == null || !issuer__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // This is reached only when a load is needed. An entity built with new, or
            // deserialized, and never given a session throws here; one whose cache already matches
            // issuer_id does not.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IssuerDao targetDao = daoSession.getIssuerDao();
            // If no row has this key, the cache holds null with the key recorded. Later calls then
            // return null without querying again until issuer_id changes.
            Issuer issuerNew = targetDao.load(__key);
            // Object and key are written together under the lock so they always match. The load
            // itself runs outside the lock, so two threads may both query and the later write
            // wins.
            synchronized (this) {
                issuer = issuerNew;
                issuer__resolvedKey = __key;
            }
        }
        return issuer;
    }

    public void setIssuer(Issuer issuer) {
        // Null is refused because issuer_id is a primitive with no empty value.
        if (issuer == null) {
            throw new DaoException("To-one property 'issuer_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            // Setting key and cache together means the next getIssuer returns this object with no
            // query and needs no session.
            this.issuer = issuer;
            issuer_id = issuer.getId();
            issuer__resolvedKey = issuer_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GprsConfig getGprsConfig() {
        // Uses the same lazy load as getIssuer, keyed by gprs_id and tracked in
        // gprsConfig__resolvedKey. For example, if it was loaded for 2 and gprs_id is then set to
        // 4, the next call loads row 4; without a session that call throws.
        long __key = this.gprs_id;
        if (gprsConfig__resolvedKey == null || !gprsConfig__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GprsConfigDao targetDao = daoSession.getGprsConfigDao();
            GprsConfig gprsConfigNew = targetDao.load(__key);
            synchronized (this) {
                gprsConfig = gprsConfigNew;
                gprsConfig__resolvedKey = __key;
            }
        }
        return gprsConfig;
    }

    public void setGprsConfig(GprsConfig gprsConfig) {
        // Null is refused for the same reason as in setIssuer. A non-null config also sets gprs_id
        // and the cache, so no query follows.
        if (gprsConfig == null) {
            throw new DaoException("To-one property 'gprs_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.gprsConfig = gprsConfig;
            gprs_id = gprsConfig.getId();
            gprsConfig__resolvedKey = gprs_id;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Until this is called, a relation getter whose cache does not match the current key
        // throws DaoException.
        this.daoSession = daoSession;
    }

    /**
     * Stores an enum as its toString() and reads it back by the same text, so queries that bind
     * an enum value (greenDAO binds toString()) match the stored column.
     */
    public abstract static class EnumConverter<E extends Enum<E>> implements PropertyConverter<E, String> {
        /**
         * The enum's Class, used to list its constants when reading text back.
         */
        private final Class<E> enumClass;

        /**
         * Package-private; each concrete subclass below passes its own enum class.
         */
        EnumConverter(Class<E> enumClass) {
            this.enumClass = enumClass;
        }

        @Override
        public E convertToEntityProperty(String databaseValue) {
            // Null maps to null in both directions, so an unset enum field is stored as a null
            // column.
            if (databaseValue == null) {
                return null;
            }
            // Matches by toString() rather than valueOf(name), because EnterMode stores one-letter
            // codes instead of names. "S" finds SWIPE, while "SWIPE" matches nothing for
            // EnterMode. For the other three enums toString() is the name, so both lookups agree.
            for (E value : enumClass.getEnumConstants()) {
                if (value.toString().equals(databaseValue)) {
                    return value;
                }
            }
            // Text that no constant produces fails with the enum's name and the value, so a row
            // holding an unknown value cannot be loaded.
            throw new IllegalArgumentException("No " + enumClass.getSimpleName() + " stored as " + databaseValue);
        }

        @Override
        public String convertToDatabaseValue(E entityProperty) {
            // Uses toString(), not name(), to match convertToEntityProperty. With name(),
            // EnterMode would be stored as "SWIPE" and then rejected when read back.
            return entityProperty == null ? null : entityProperty.toString();
        }
    }

    /**
     * Each concrete converter fixes its enum type in a public no-argument constructor, so it can
     * be created without arguments.
     */
    public static class ETransStatusConverter extends EnumConverter<ETransStatus> {
        public ETransStatusConverter() {
            super(ETransStatus.class);
        }
    }

    public static class OfflineStatusConverter extends EnumConverter<OfflineStatus> {
        public OfflineStatusConverter() {
            super(OfflineStatus.class);
        }
    }

    public static class ReversalStatusConverter extends EnumConverter<ReversalStatus> {
        public ReversalStatusConverter() {
            super(ReversalStatus.class);
        }
    }

    public static class EnterModeConverter extends EnumConverter<EnterMode> {
        public EnterModeConverter() {
            super(EnterMode.class);
        }
    }

    /**
     * Stores a Locale as its language tag, e.g. "en-IN".
     */
    public static class LocaleConverter implements PropertyConverter<Locale, String> {
        @Override
        public Locale convertToEntityProperty(String databaseValue) {
            // forLanguageTag does not throw on an ill-formed tag; it keeps the part parsed before
            // the bad subtag. Odd stored text therefore loads as a partial or root Locale instead
            // of failing.
            return databaseValue == null ? null : Locale.forLanguageTag(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(Locale entityProperty) {
            // A Locale with language only, such as English, gives "en". One with neither language
            // nor country gives "und", which forLanguageTag reads back as the root locale.
            return entityProperty == null ? null : entityProperty.toLanguageTag();
        }
    }
}
