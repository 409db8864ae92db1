/*
 * Maps TransData objects to rows of the trans_data SQLite table and back, using greenDAO's
 * AbstractDao. Properties gives each field an ordinal and a column name. createTable lists the
 * columns in that same order, both bindValues overloads write each field to statement position
 * ordinal + 1, and both readEntity methods read it from cursor offset + ordinal, so all four must
 * change together. Enum-like fields and the currency Locale pass through converter instances held
 * at the bottom of the class. The deep-load methods join the issuer and gprs_config tables into
 * one query, and they need the DaoSession passed to the two-argument constructor.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "trans_data".
 */
public class TransDataDao extends AbstractDao<TransData, Long> {

    /**
     * This table name is also written literally in createTable, in dropTable and in the FROM
     * clause of getSelectDeep. Renaming it means editing those strings as well.
     */
    public static final String TABLENAME = "trans_data";

    /**
     * Properties of entity TransData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset that readEntity reads and one less than the bind
         * position used in bindValues. Id is the only property flagged as the key, at ordinal 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The trace_no column is declared UNIQUE in createTable, so no two rows can share a
         * traceNo value.
         */
        public final static Property TraceNo = new Property(1, long.class, "traceNo", false, "trace_no");
        public final static Property OrigTransNo = new Property(2, long.class, "origTransNo", false, "ORIG_TRANS_NO");
        /**
         * The column behind transType is the lowercase "type", not TRANS_TYPE. Query conditions
         * built from this Property use that name.
         */
        public final static Property TransType = new Property(3, String.class, "transType", false, "type");
        public final static Property OrigTransType = new Property(4, String.class, "origTransType", false, "ORIG_TRANS_TYPE");
        /**
         * TransState, like TransType and ReversalStatus, maps to a NOT NULL text column even
         * though the field is an object type.
         */
        public final static Property TransState = new Property(5, String.class, "transState", false, "state");
        public final static Property OrigTransState = new Property(6, String.class, "origTransState", false, "ORIG_TRANS_STATE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0. They are declared NOT NULL because the
         * Java type is primitive.
         */
        public final static Property IsUpload = new Property(7, boolean.class, "isUpload", false, "IS_UPLOAD");
        /**
         * The three OfflineSendState properties share one Java type, but each column is converted
         * by its own converter instance.
         */
        public final static Property OfflineSendState = new Property(8, String.class, "offlineSendState", false, "offline_state");
        public final static Property OrigOfflineSendState = new Property(9, String.class, "origOfflineSendState", false, "ORIG_OFFLINE_SEND_STATE");
        public final static Property FirstOrigOfflineSendState = new Property(10, String.class, "firstOrigOfflineSendState", false, "FIRST_ORIG_OFFLINE_SEND_STATE");
        public final static Property SendTimes = new Property(11, int.class, "sendTimes", false, "SEND_TIMES");
        public final static Property ProcCode = new Property(12, String.class, "procCode", false, "PROC_CODE");
        public final static Property Amount = new Property(13, String.class, "amount", false, "amount");
        /**
         * The column name for tenure is tanure, both here and in createTable. The two strings must
         * stay identical for reads and writes to reach the same column.
         */
        public final static Property Tenure = new Property(14, String.class, "tenure", false, "tanure");
        public final static Property InstallmentAmount = new Property(15, String.class, "installmentAmount", false, "installmentAmount");
        public final static Property OrigAmount = new Property(16, String.class, "origAmount", false, "ORIG_AMOUNT");
        public final static Property TipAmount = new Property(17, String.class, "tipAmount", false, "TIP_AMOUNT");
        public final static Property Currency = new Property(18, String.class, "currency", false, "CURRENCY");
        public final static Property BatchNo = new Property(19, long.class, "batchNo", false, "batch_no");
        public final static Property OrigBatchNo = new Property(20, long.class, "origBatchNo", false, "ORIG_BATCH_NO");
        public final static Property InvoiceNo = new Property(21, long.class, "invoiceNo", false, "invoice_no");
        /**
         * Tenurevalue is a separate primitive long column, distinct from the text tenure column,
         * so it always holds a number.
         */
        public final static Property Tenurevalue = new Property(22, long.class, "tenurevalue", false, "TENUREVALUE");
        public final static Property Pan = new Property(23, String.class, "pan", false, "PAN");
        public final static Property CardHolderName = new Property(24, String.class, "cardHolderName", false, "CARD_HOLDER_NAME");
        public final static Property DateTime = new Property(25, String.class, "dateTime", false, "DATE_TIME");
        public final static Property OrigDateTime = new Property(26, String.class, "origDateTime", false, "ORIG_DATE_TIME");
        public final static Property SettleDateTime = new Property(27, String.class, "settleDateTime", false, "SETTLE_DATE_TIME");
        public final static Property ExpDate = new Property(28, String.class, "expDate", false, "EXP_DATE");
        public final static Property EnterMode = new Property(29, String.class, "enterMode", false, "ENTER_MODE");
        public final static Property Nii = new Property(30, String.class, "nii", false, "NII");
        public final static Property RefNo = new Property(31, String.class, "refNo", false, "REF_NO");
        public final static Property OrigRefNo = new Property(32, String.class, "origRefNo", false, "ORIG_REF_NO");
        public final static Property SeqNo = new Property(33, long.class, "seqNo", false, "SEQ_NO");
        public final static Property OrigSeqNo = new Property(34, long.class, "origSeqNo", false, "ORIG_SEQ_NO");
        public final static Property AuthCode = new Property(35, String.class, "authCode", false, "AUTH_CODE");
        public final static Property OrigAuthCode = new Property(36, String.class, "origAuthCode", false, "ORIG_AUTH_CODE");
        public final static Property IssuerCode = new Property(37, String.class, "issuerCode", false, "ISSUER_CODE");
        public final static Property AcqCode = new Property(38, String.class, "acqCode", false, "ACQ_CODE");
        public final static Property HasPin = new Property(39, boolean.class, "hasPin", false, "HAS_PIN");
        public final static Property Track1 = new Property(40, String.class, "track1", false, "TRACK1");
        public final static Property Track2 = new Property(41, String.class, "track2", false, "TRACK2");
        public final static Property Track3 = new Property(42, String.class, "track3", false, "TRACK3");
        public final static Property DupReason = new Property(43, String.class, "dupReason", false, "DUP_REASON");
        public final static Property Reserved = new Property(44, String.class, "reserved", false, "RESERVED");
        public final static Property PinBypass = new Property(45, boolean.class, "pinBypass", false, "PIN_BYPASS");
        public final static Property PinFree = new Property(46, boolean.class, "pinFree", false, "PIN_FREE");
        public final static Property SignFree = new Property(47, boolean.class, "signFree", false, "SIGN_FREE");
        public final static Property IsCDCVM = new Property(48, boolean.class, "isCDCVM", false, "IS_CDCVM");
        public final static Property IsOnlineTrans = new Property(49, boolean.class, "isOnlineTrans", false, "IS_ONLINE_TRANS");
        /**
         * SignData and SignPath are both raw byte arrays stored as BLOB columns and may be NULL.
         */
        public final static Property SignData = new Property(50, byte[].class, "signData", false, "SIGN_DATA");
        public final static Property SignPath = new Property(51, byte[].class, "signPath", false, "sign_path");
        /**
         * Issuer_id and Gprs_id hold the plain ids of the related rows. getSelectDeep joins on
         * them, comparing against the issuer_id column of issuer and the gprs_id column of
         * gprs_config.
         */
        public final static Property Issuer_id = new Property(52, long.class, "issuer_id", false, "ISSUER_ID");
        public final static Property Gprs_id = new Property(53, long.class, "gprs_id", false, "GPRS_ID");
        public final static Property EmvResult = new Property(54, String.class, "emvResult", false, "EMV_RESULT");
        public final static Property CardSerialNo = new Property(55, String.class, "cardSerialNo", false, "CARD_SERIAL_NO");
        public final static Property SendIccData = new Property(56, String.class, "sendIccData", false, "SEND_ICC_DATA");
        public final static Property DupIccData = new Property(57, String.class, "dupIccData", false, "DUP_ICC_DATA");
        public final static Property Tc = new Property(58, String.class, "tc", false, "TC");
        public final static Property Arqc = new Property(59, String.class, "arqc", false, "ARQC");
        public final static Property Arpc = new Property(60, String.class, "arpc", false, "ARPC");
        public final static Property Tvr = new Property(61, String.class, "tvr", false, "TVR");
        public final static Property Aid = new Property(62, String.class, "aid", false, "AID");
        public final static Property EmvAppLabel = new Property(63, String.class, "emvAppLabel", false, "EMV_APP_LABEL");
        public final static Property EmvAppName = new Property(64, String.class, "emvAppName", false, "EMV_APP_NAME");
        public final static Property Tsi = new Property(65, String.class, "tsi", false, "TSI");
        public final static Property Atc = new Property(66, String.class, "atc", false, "ATC");
        /**
         * The column name for reversalStatus is REVERSAL. It is NOT NULL, and neither bindValues
         * nor readEntity has a null branch for it.
         */
        public final static Property ReversalStatus = new Property(67, String.class, "reversalStatus", false, "REVERSAL");
        public final static Property PhoneNum = new Property(68, String.class, "phoneNum", false, "PHONE_NUM");
        /**
         * Email is the last of the 70 properties (ordinals 0 to 69). It is bound at position 70
         * and read at offset + 69. That column count is also where loadCurrentDeep starts reading
         * the joined issuer columns.
         */
        public final static Property Email = new Property(69, String.class, "email", false, "EMAIL");
    }

    /**
     * This field is null when the one-argument constructor is used. attachEntity hands it to each
     * attached entity. getSelectDeep and loadCurrentDeep call methods on it, so deep loading needs
     * the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * getSelectDeep builds this once and then returns the cached text. It ends in a space so that
     * a WHERE clause can be appended directly.
     */
    private String selectDeep;

    /**
     * This constructor leaves daoSession null, so loadDeep, queryDeep and loadAllDeepFromCursor
     * cannot be used on an instance built this way.
     */
    public TransDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session. The deep-join code uses it to reach IssuerDao and
     * GprsConfigDao, and attachEntity passes it to entities.
     */
    public TransDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, the statement fails if the table already exists. The "IF NOT
        // EXISTS " prefix turns that case into a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here follows the Properties ordinals, and the trailing comments give
        // each column's ordinal. AUTOINCREMENT on id means SQLite does not reuse ids of deleted
        // rows. An insert that repeats an existing trace_no, or leaves any NOT NULL column without
        // a value, fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"trans_data\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"trace_no\" INTEGER NOT NULL UNIQUE ," + // 1: traceNo
                "\"ORIG_TRANS_NO\" INTEGER NOT NULL ," + // 2: origTransNo
                "\"type\" TEXT NOT NULL ," + // 3: transType
                "\"ORIG_TRANS_TYPE\" TEXT," + // 4: origTransType
                "\"state\" TEXT NOT NULL ," + // 5: transState
                "\"ORIG_TRANS_STATE\" TEXT," + // 6: origTransState
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 7: isUpload
                "\"offline_state\" TEXT," + // 8: offlineSendState
                "\"ORIG_OFFLINE_SEND_STATE\" TEXT," + // 9: origOfflineSendState
                "\"FIRST_ORIG_OFFLINE_SEND_STATE\" TEXT," + // 10: firstOrigOfflineSendState
                "\"SEND_TIMES\" INTEGER NOT NULL ," + // 11: sendTimes
                "\"PROC_CODE\" TEXT," + // 12: procCode
                "\"amount\" TEXT," + // 13: amount
                "\"tanure\" TEXT," + // 14: tenure
                "\"installmentAmount\" TEXT," + // 15: installmentAmount
                "\"ORIG_AMOUNT\" TEXT," + // 16: origAmount
                "\"TIP_AMOUNT\" TEXT," + // 17: tipAmount
                "\"CURRENCY\" TEXT," + // 18: currency
                "\"batch_no\" INTEGER NOT NULL ," + // 19: batchNo
                "\"ORIG_BATCH_NO\" INTEGER NOT NULL ," + // 20: origBatchNo
                "\"invoice_no\" INTEGER NOT NULL ," + // 21: invoiceNo
                "\"TENUREVALUE\" INTEGER NOT NULL ," + // 22: tenurevalue
                "\"PAN\" TEXT," + // 23: pan
                "\"CARD_HOLDER_NAME\" TEXT," + // 24: cardHolderName
                "\"DATE_TIME\" TEXT," + // 25: dateTime
                "\"ORIG_DATE_TIME\" TEXT," + // 26: origDateTime
                "\"SETTLE_DATE_TIME\" TEXT," + // 27: settleDateTime
                "\"EXP_DATE\" TEXT," + // 28: expDate
                "\"ENTER_MODE\" TEXT," + // 29: enterMode
                "\"NII\" TEXT," + // 30: nii
                "\"REF_NO\" TEXT," + // 31: refNo
                "\"ORIG_REF_NO\" TEXT," + // 32: origRefNo
                "\"SEQ_NO\" INTEGER NOT NULL ," + // 33: seqNo
                "\"ORIG_SEQ_NO\" INTEGER NOT NULL ," + // 34: origSeqNo
                "\"AUTH_CODE\" TEXT," + // 35: authCode
                "\"ORIG_AUTH_CODE\" TEXT," + // 36: origAuthCode
                "\"ISSUER_CODE\" TEXT," + // 37: issuerCode
                "\"ACQ_CODE\" TEXT," + // 38: acqCode
                "\"HAS_PIN\" INTEGER NOT NULL ," + // 39: hasPin
                "\"TRACK1\" TEXT," + // 40: track1
                "\"TRACK2\" TEXT," + // 41: track2
                "\"TRACK3\" TEXT," + // 42: track3
                "\"DUP_REASON\" TEXT," + // 43: dupReason
                "\"RESERVED\" TEXT," + // 44: reserved
                "\"PIN_BYPASS\" INTEGER NOT NULL ," + // 45: pinBypass
                "\"PIN_FREE\" INTEGER NOT NULL ," + // 46: pinFree
                "\"SIGN_FREE\" INTEGER NOT NULL ," + // 47: signFree
                "\"IS_CDCVM\" INTEGER NOT NULL ," + // 48: isCDCVM
                "\"IS_ONLINE_TRANS\" INTEGER NOT NULL ," + // 49: isOnlineTrans
                "\"SIGN_DATA\" BLOB," + // 50: signData
                "\"sign_path\" BLOB," + // 51: signPath
                "\"ISSUER_ID\" INTEGER NOT NULL ," + // 52: issuer_id
                "\"GPRS_ID\" INTEGER NOT NULL ," + // 53: gprs_id
                "\"EMV_RESULT\" TEXT," + // 54: emvResult
                "\"CARD_SERIAL_NO\" TEXT," + // 55: cardSerialNo
                "\"SEND_ICC_DATA\" TEXT," + // 56: sendIccData
                "\"DUP_ICC_DATA\" TEXT," + // 57: dupIccData
                "\"TC\" TEXT," + // 58: tc
                "\"ARQC\" TEXT," + // 59: arqc
                "\"ARPC\" TEXT," + // 60: arpc
                "\"TVR\" TEXT," + // 61: tvr
                "\"AID\" TEXT," + // 62: aid
                "\"EMV_APP_LABEL\" TEXT," + // 63: emvAppLabel
                "\"EMV_APP_NAME\" TEXT," + // 64: emvAppName
                "\"TSI\" TEXT," + // 65: tsi
                "\"ATC\" TEXT," + // 66: atc
                "\"REVERSAL\" TEXT NOT NULL ," + // 67: reversalStatus
                "\"PHONE_NUM\" TEXT," + // 68: phoneNum
                "\"EMAIL\" TEXT);"); // 69: email
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"trans_data\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, one field per position ordinal + 1 (id
     * at 1, email at 70). A null field of a nullable column is skipped, so that position stays SQL
     * NULL. Fields of NOT NULL columns are bound without any null check, so the entity must supply
     * them.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransData entity) {
        // The statement object can be bound for one entity after another. Without clearing, a
        // field that is null now would keep the value bound for the previous entity.
        stmt.clearBindings();

        // A null id leaves position 1 as NULL, so SQLite assigns the next AUTOINCREMENT value on
        // insert. updateKeyAfterInsert then writes that value back onto the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // traceNo must differ from every stored row's value because of the UNIQUE constraint, or
        // the insert fails.
        stmt.bindLong(2, entity.getTraceNo());
        stmt.bindLong(3, entity.getOrigTransNo());
        // There is no null check here, so getTransType() must return text for the NOT NULL type
        // column.
        stmt.bindString(4, entity.getTransType());

        String origTransType = entity.getOrigTransType();
        if (origTransType != null) {
            stmt.bindString(5, origTransType);
        }
        // The converter's result is bound directly, so getTransState() must convert to a non-null
        // string for the NOT NULL state column.
        stmt.bindString(6, transStateConverter.convertToDatabaseValue(entity.getTransState()));

        TransData.ETransStatus origTransState = entity.getOrigTransState();
        if (origTransState != null) {
            stmt.bindString(7, origTransStateConverter.convertToDatabaseValue(origTransState));
        }
        // true is stored as 1 and false as 0. readEntity maps any non-zero value back to true.
        stmt.bindLong(8, entity.getIsUpload() ? 1L : 0L);

        // Each offline-status column is converted by its own converter field, even though the
        // three fields share the OfflineStatus type.
        TransData.OfflineStatus offlineSendState = entity.getOfflineSendState();
        if (offlineSendState != null) {
            stmt.bindString(9, offlineSendStateConverter.convertToDatabaseValue(offlineSendState));
        }

        TransData.OfflineStatus origOfflineSendState = entity.getOrigOfflineSendState();
        if (origOfflineSendState != null) {
            stmt.bindString(10, origOfflineSendStateConverter.convertToDatabaseValue(origOfflineSendState));
        }

        TransData.OfflineStatus firstOrigOfflineSendState = entity.getFirstOrigOfflineSendState();
        if (firstOrigOfflineSendState != null) {
            stmt.bindString(11, firstOrigOfflineSendStateConverter.convertToDatabaseValue(firstOrigOfflineSendState));
        }
        // The int sendTimes is widened to long for binding, and readEntity reads it back with
        // getInt.
        stmt.bindLong(12, entity.getSendTimes());

        String procCode = entity.getProcCode();
        if (procCode != null) {
            stmt.bindString(13, procCode);
        }

        // Amounts are kept as text, not numbers, so whatever string the entity holds is stored
        // unchanged.
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(14, amount);
        }

        String tenure = entity.getTenure();
        if (tenure != null) {
            stmt.bindString(15, tenure);
        }

        String installmentAmount = entity.getInstallmentAmount();
        if (installmentAmount != null) {
            stmt.bindString(16, installmentAmount);
        }

        String origAmount = entity.getOrigAmount();
        if (origAmount != null) {
            stmt.bindString(17, origAmount);
        }

        String tipAmount = entity.getTipAmount();
        if (tipAmount != null) {
            stmt.bindString(18, tipAmount);
        }

        // The Locale is stored as the text its converter produces. readEntity passes that text
        // back through the same converter to rebuild the Locale.
        Locale currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(19, currencyConverter.convertToDatabaseValue(currency));
        }
        // These primitive longs cannot be null, so their NOT NULL columns always receive a value.
        stmt.bindLong(20, entity.getBatchNo());
        stmt.bindLong(21, entity.getOrigBatchNo());
        stmt.bindLong(22, entity.getInvoiceNo());
        stmt.bindLong(23, entity.getTenurevalue());

        String pan = entity.getPan();
        if (pan != null) {
            stmt.bindString(24, pan);
        }

        String cardHolderName = entity.getCardHolderName();
        if (cardHolderName != null) {
            stmt.bindString(25, cardHolderName);
        }

        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(26, dateTime);
        }

        String origDateTime = entity.getOrigDateTime();
        if (origDateTime != null) {
            stmt.bindString(27, origDateTime);
        }

        String settleDateTime = entity.getSettleDateTime();
        if (settleDateTime != null) {
            stmt.bindString(28, settleDateTime);
        }

        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(29, expDate);
        }

        // The enter mode is stored as the converter's text form and is left NULL when the entity
        // has none.
        TransData.EnterMode enterMode = entity.getEnterMode();
        if (enterMode != null) {
            stmt.bindString(30, enterModeConverter.convertToDatabaseValue(enterMode));
        }

        String nii = entity.getNii();
        if (nii != null) {
            stmt.bindString(31, nii);
        }

        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(32, refNo);
        }

        String origRefNo = entity.getOrigRefNo();
        if (origRefNo != null) {
            stmt.bindString(33, origRefNo);
        }
        stmt.bindLong(34, entity.getSeqNo());
        stmt.bindLong(35, entity.getOrigSeqNo());

        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(36, authCode);
        }

        String origAuthCode = entity.getOrigAuthCode();
        if (origAuthCode != null) {
            stmt.bindString(37, origAuthCode);
        }

        String issuerCode = entity.getIssuerCode();
        if (issuerCode != null) {
            stmt.bindString(38, issuerCode);
        }

        String acqCode = entity.getAcqCode();
        if (acqCode != null) {
            stmt.bindString(39, acqCode);
        }
        // Boolean flags use the same 1/0 encoding as isUpload.
        stmt.bindLong(40, entity.getHasPin() ? 1L : 0L);

        String track1 = entity.getTrack1();
        if (track1 != null) {
            stmt.bindString(41, track1);
        }

        String track2 = entity.getTrack2();
        if (track2 != null) {
            stmt.bindString(42, track2);
        }

        String track3 = entity.getTrack3();
        if (track3 != null) {
            stmt.bindString(43, track3);
        }

        String dupReason = entity.getDupReason();
        if (dupReason != null) {
            stmt.bindString(44, dupReason);
        }

        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(45, reserved);
        }
        stmt.bindLong(46, entity.getPinBypass() ? 1L : 0L);
        stmt.bindLong(47, entity.getPinFree() ? 1L : 0L);
        stmt.bindLong(48, entity.getSignFree() ? 1L : 0L);
        stmt.bindLong(49, entity.getIsCDCVM() ? 1L : 0L);
        stmt.bindLong(50, entity.getIsOnlineTrans() ? 1L : 0L);

        // The byte array is bound as a BLOB as it is. A null array leaves the column NULL, and
        // readEntity then returns null, not an empty array.
        byte[] signData = entity.getSignData();
        if (signData != null) {
            stmt.bindBlob(51, signData);
        }

        byte[] signPath = entity.getSignPath();
        if (signPath != null) {
            stmt.bindBlob(52, signPath);
        }
        // These plain ids are the join keys that getSelectDeep matches against the issuer and
        // gprs_config tables.
        stmt.bindLong(53, entity.getIssuer_id());
        stmt.bindLong(54, entity.getGprs_id());

        String emvResult = entity.getEmvResult();
        if (emvResult != null) {
            stmt.bindString(55, emvResult);
        }

        String cardSerialNo = entity.getCardSerialNo();
        if (cardSerialNo != null) {
            stmt.bindString(56, cardSerialNo);
        }

        String sendIccData = entity.getSendIccData();
        if (sendIccData != null) {
            stmt.bindString(57, sendIccData);
        }

        String dupIccData = entity.getDupIccData();
        if (dupIccData != null) {
            stmt.bindString(58, dupIccData);
        }

        String tc = entity.getTc();
        if (tc != null) {
            stmt.bindString(59, tc);
        }

        String arqc = entity.getArqc();
        if (arqc != null) {
            stmt.bindString(60, arqc);
        }

        String arpc = entity.getArpc();
        if (arpc != null) {
            stmt.bindString(61, arpc);
        }

        String tvr = entity.getTvr();
        if (tvr != null) {
            stmt.bindString(62, tvr);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(63, aid);
        }

        String emvAppLabel = entity.getEmvAppLabel();
        if (emvAppLabel != null) {
            stmt.bindString(64, emvAppLabel);
        }

        String emvAppName = entity.getEmvAppName();
        if (emvAppName != null) {
            stmt.bindString(65, emvAppName);
        }

        String tsi = entity.getTsi();
        if (tsi != null) {
            stmt.bindString(66, tsi);
        }

        String atc = entity.getAtc();
        if (atc != null) {
            stmt.bindString(67, atc);
        }
        // No null check: getReversalStatus() must convert to non-null text for the NOT NULL
        // REVERSAL column.
        stmt.bindString(68, reversalStatusConverter.convertToDatabaseValue(entity.getReversalStatus()));

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(69, phoneNum);
        }

        // Position 70 is the last placeholder. The statement's column list must have exactly the
        // 70 columns declared in Properties.
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(70, email);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload, but on a raw Android SQLiteStatement.
     * Both overloads must be edited together so that either path stores identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransData entity) {
        // Clears bindings for the same reason as the other overload: a null field would otherwise
        // inherit the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTraceNo());
        stmt.bindLong(3, entity.getOrigTransNo());
        // As in the other overload, transType is bound without a null check because its column is
        // NOT NULL.
        stmt.bindString(4, entity.getTransType());

        String origTransType = entity.getOrigTransType();
        if (origTransType != null) {
            stmt.bindString(5, origTransType);
        }
        stmt.bindString(6, transStateConverter.convertToDatabaseValue(entity.getTransState()));

        TransData.ETransStatus origTransState = entity.getOrigTransState();
        if (origTransState != null) {
            stmt.bindString(7, origTransStateConverter.convertToDatabaseValue(origTransState));
        }
        // Booleans are encoded as 1 or 0 here too, matching the other overload and the getShort !=
        // 0 read.
        stmt.bindLong(8, entity.getIsUpload() ? 1L : 0L);

        TransData.OfflineStatus offlineSendState = entity.getOfflineSendState();
        if (offlineSendState != null) {
            stmt.bindString(9, offlineSendStateConverter.convertToDatabaseValue(offlineSendState));
        }

        TransData.OfflineStatus origOfflineSendState = entity.getOrigOfflineSendState();
        if (origOfflineSendState != null) {
            stmt.bindString(10, origOfflineSendStateConverter.convertToDatabaseValue(origOfflineSendState));
        }

        TransData.OfflineStatus firstOrigOfflineSendState = entity.getFirstOrigOfflineSendState();
        if (firstOrigOfflineSendState != null) {
            stmt.bindString(11, firstOrigOfflineSendStateConverter.convertToDatabaseValue(firstOrigOfflineSendState));
        }
        stmt.bindLong(12, entity.getSendTimes());

        String procCode = entity.getProcCode();
        if (procCode != null) {
            stmt.bindString(13, procCode);
        }

        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(14, amount);
        }

        String tenure = entity.getTenure();
        if (tenure != null) {
            stmt.bindString(15, tenure);
        }

        String installmentAmount = entity.getInstallmentAmount();
        if (installmentAmount != null) {
            stmt.bindString(16, installmentAmount);
        }

        String origAmount = entity.getOrigAmount();
        if (origAmount != null) {
            stmt.bindString(17, origAmount);
        }

        String tipAmount = entity.getTipAmount();
        if (tipAmount != null) {
            stmt.bindString(18, tipAmount);
        }

        Locale currency = entity.getCurrency();
        if (currency != null) {
            // Uses the same currency converter instance as the other overload, so both store
            // identical text for a given Locale.
            stmt.bindString(19, currencyConverter.convertToDatabaseValue(currency));
        }
        stmt.bindLong(20, entity.getBatchNo());
        stmt.bindLong(21, entity.getOrigBatchNo());
        stmt.bindLong(22, entity.getInvoiceNo());
        stmt.bindLong(23, entity.getTenurevalue());

        String pan = entity.getPan();
        if (pan != null) {
            stmt.bindString(24, pan);
        }

        String cardHolderName = entity.getCardHolderName();
        if (cardHolderName != null) {
            stmt.bindString(25, cardHolderName);
        }

        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(26, dateTime);
        }

        String origDateTime = entity.getOrigDateTime();
        if (origDateTime != null) {
            stmt.bindString(27, origDateTime);
        }

        String settleDateTime = entity.getSettleDateTime();
        if (settleDateTime != null) {
            stmt.bindString(28, settleDateTime);
        }

        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(29, expDate);
        }

        TransData.EnterMode enterMode = entity.getEnterMode();
        if (enterMode != null) {
            stmt.bindString(30, enterModeConverter.convertToDatabaseValue(enterMode));
        }

        String nii = entity.getNii();
        if (nii != null) {
            stmt.bindString(31, nii);
        }

        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(32, refNo);
        }

        String origRefNo = entity.getOrigRefNo();
        if (origRefNo != null) {
            stmt.bindString(33, origRefNo);
        }
        stmt.bindLong(34, entity.getSeqNo());
        stmt.bindLong(35, entity.getOrigSeqNo());

        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(36, authCode);
        }

        String origAuthCode = entity.getOrigAuthCode();
        if (origAuthCode != null) {
            stmt.bindString(37, origAuthCode);
        }

        String issuerCode = entity.getIssuerCode();
        if (issuerCode != null) {
            stmt.bindString(38, issuerCode);
        }

        String acqCode = entity.getAcqCode();
        if (acqCode != null) {
            stmt.bindString(39, acqCode);
        }
        stmt.bindLong(40, entity.getHasPin() ? 1L : 0L);

        String track1 = entity.getTrack1();
        if (track1 != null) {
            stmt.bindString(41, track1);
        }

        String track2 = entity.getTrack2();
        if (track2 != null) {
            stmt.bindString(42, track2);
        }

        String track3 = entity.getTrack3();
        if (track3 != null) {
            stmt.bindString(43, track3);
        }

        String dupReason = entity.getDupReason();
        if (dupReason != null) {
            stmt.bindString(44, dupReason);
        }

        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(45, reserved);
        }
        stmt.bindLong(46, entity.getPinBypass() ? 1L : 0L);
        stmt.bindLong(47, entity.getPinFree() ? 1L : 0L);
        stmt.bindLong(48, entity.getSignFree() ? 1L : 0L);
        stmt.bindLong(49, entity.getIsCDCVM() ? 1L : 0L);
        stmt.bindLong(50, entity.getIsOnlineTrans() ? 1L : 0L);

        byte[] signData = entity.getSignData();
        if (signData != null) {
            stmt.bindBlob(51, signData);
        }

        byte[] signPath = entity.getSignPath();
        if (signPath != null) {
            stmt.bindBlob(52, signPath);
        }
        stmt.bindLong(53, entity.getIssuer_id());
        stmt.bindLong(54, entity.getGprs_id());

        String emvResult = entity.getEmvResult();
        if (emvResult != null) {
            stmt.bindString(55, emvResult);
        }

        String cardSerialNo = entity.getCardSerialNo();
        if (cardSerialNo != null) {
            stmt.bindString(56, cardSerialNo);
        }

        String sendIccData = entity.getSendIccData();
        if (sendIccData != null) {
            stmt.bindString(57, sendIccData);
        }

        String dupIccData = entity.getDupIccData();
        if (dupIccData != null) {
            stmt.bindString(58, dupIccData);
        }

        String tc = entity.getTc();
        if (tc != null) {
            stmt.bindString(59, tc);
        }

        String arqc = entity.getArqc();
        if (arqc != null) {
            stmt.bindString(60, arqc);
        }

        String arpc = entity.getArpc();
        if (arpc != null) {
            stmt.bindString(61, arpc);
        }

        String tvr = entity.getTvr();
        if (tvr != null) {
            stmt.bindString(62, tvr);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(63, aid);
        }

        String emvAppLabel = entity.getEmvAppLabel();
        if (emvAppLabel != null) {
            stmt.bindString(64, emvAppLabel);
        }

        String emvAppName = entity.getEmvAppName();
        if (emvAppName != null) {
            stmt.bindString(65, emvAppName);
        }

        String tsi = entity.getTsi();
        if (tsi != null) {
            stmt.bindString(66, tsi);
        }

        String atc = entity.getAtc();
        if (atc != null) {
            stmt.bindString(67, atc);
        }
        // The reversal status is bound unconditionally here as well, so it must never be null on
        // write.
        stmt.bindString(68, reversalStatusConverter.convertToDatabaseValue(entity.getReversalStatus()));

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(69, phoneNum);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(70, email);
        }
    }

    /**
     * After the base class has registered the entity, this gives it the DAO's session through
     * __setDaoSession. With the one-argument constructor, that session is null.
     */
    @Override
    protected final void attachEntity(TransData entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The id is always at offset + 0. A NULL id column yields null rather than 0, which keeps "no
     * key" distinct from a real id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new TransData through its positional constructor. The argument order must match the
     * ordinals: argument n reads cursor offset + n. Nullable columns are checked with isNull
     * first, while NOT NULL columns, such as type at offset + 3 or REVERSAL at offset + 67, are
     * read directly. Booleans come back as getShort != 0. offset is 0 when the row starts with
     * trans_data columns, as in both select forms here.
     */
    @Override
    public TransData readEntity(Cursor cursor, int offset) {
        TransData entity = new TransData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                transStateConverter.convertToEntityProperty(cursor.getString(offset + 5)),
                cursor.isNull(offset + 6) ? null : origTransStateConverter.convertToEntityProperty(cursor.getString(offset + 6)),
                cursor.getShort(offset + 7) != 0,
                cursor.isNull(offset + 8) ? null : offlineSendStateConverter.convertToEntityProperty(cursor.getString(offset + 8)),
                cursor.isNull(offset + 9) ? null : origOfflineSendStateConverter.convertToEntityProperty(cursor.getString(offset + 9)),
                cursor.isNull(offset + 10) ? null : firstOrigOfflineSendStateConverter.convertToEntityProperty(cursor.getString(offset + 10)),
                cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : currencyConverter.convertToEntityProperty(cursor.getString(offset + 18)),
                cursor.getLong(offset + 19),
                cursor.getLong(offset + 20),
                cursor.getLong(offset + 21),
                cursor.getLong(offset + 22),
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25),
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28),
                cursor.isNull(offset + 29) ? null : enterModeConverter.convertToEntityProperty(cursor.getString(offset + 29)),
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30),
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31),
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32),
                cursor.getLong(offset + 33),
                cursor.getLong(offset + 34),
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35),
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36),
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37),
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38),
                cursor.getShort(offset + 39) != 0,
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40),
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41),
                cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42),
                cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43),
                cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44),
                cursor.getShort(offset + 45) != 0,
                cursor.getShort(offset + 46) != 0,
                cursor.getShort(offset + 47) != 0,
                cursor.getShort(offset + 48) != 0,
                cursor.getShort(offset + 49) != 0,
                cursor.isNull(offset + 50) ? null : cursor.getBlob(offset + 50),
                cursor.isNull(offset + 51) ? null : cursor.getBlob(offset + 51),
                cursor.getLong(offset + 52),
                cursor.getLong(offset + 53),
                cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54),
                cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55),
                cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56),
                cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57),
                cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58),
                cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59),
                cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60),
                cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61),
                cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62),
                cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63),
                cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64),
                cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65),
                cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66),
                reversalStatusConverter.convertToEntityProperty(cursor.getString(offset + 67)),
                cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68),
                cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69)
        );
        // The new entity is returned without being attached. Registering it with the identity
        // scope and the session is left to the caller.
        return entity;
    }

    /**
     * Overwrites every field of an existing object from the cursor instead of creating a new one.
     * The offsets must be kept in step with the constructor-based overload above.
     */
    @Override
    public void readEntity(Cursor cursor, TransData entity, int offset) {
        // The id is overwritten too, so the object takes the key of the row it was refreshed from.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTraceNo(cursor.getLong(offset + 1));
        entity.setOrigTransNo(cursor.getLong(offset + 2));
        entity.setTransType(cursor.getString(offset + 3));
        entity.setOrigTransType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // state is NOT NULL, so its text goes to the converter without an isNull check.
        entity.setTransState(transStateConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setOrigTransState(cursor.isNull(offset + 6) ? null : origTransStateConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        // Any non-zero stored value sets the flag to true. For example, 1 gives true and 0 gives
        // false.
        entity.setIsUpload(cursor.getShort(offset + 7) != 0);
        entity.setOfflineSendState(cursor.isNull(offset + 8) ? null : offlineSendStateConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setOrigOfflineSendState(cursor.isNull(offset + 9) ? null : origOfflineSendStateConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setFirstOrigOfflineSendState(cursor.isNull(offset + 10) ? null : firstOrigOfflineSendStateConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setSendTimes(cursor.getInt(offset + 11));
        entity.setProcCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAmount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTenure(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInstallmentAmount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrigAmount(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTipAmount(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Reads the currency text back through the converter instance that wrote it. A NULL column
        // leaves the Locale null.
        entity.setCurrency(cursor.isNull(offset + 18) ? null : currencyConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setBatchNo(cursor.getLong(offset + 19));
        entity.setOrigBatchNo(cursor.getLong(offset + 20));
        entity.setInvoiceNo(cursor.getLong(offset + 21));
        entity.setTenurevalue(cursor.getLong(offset + 22));
        entity.setPan(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCardHolderName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDateTime(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOrigDateTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSettleDateTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExpDate(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setEnterMode(cursor.isNull(offset + 29) ? null : enterModeConverter.convertToEntityProperty(cursor.getString(offset + 29)));
        entity.setNii(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setRefNo(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOrigRefNo(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSeqNo(cursor.getLong(offset + 33));
        entity.setOrigSeqNo(cursor.getLong(offset + 34));
        entity.setAuthCode(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setOrigAuthCode(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setIssuerCode(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setAcqCode(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setHasPin(cursor.getShort(offset + 39) != 0);
        entity.setTrack1(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setTrack2(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setTrack3(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setDupReason(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setReserved(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setPinBypass(cursor.getShort(offset + 45) != 0);
        entity.setPinFree(cursor.getShort(offset + 46) != 0);
        entity.setSignFree(cursor.getShort(offset + 47) != 0);
        entity.setIsCDCVM(cursor.getShort(offset + 48) != 0);
        entity.setIsOnlineTrans(cursor.getShort(offset + 49) != 0);
        // A NULL BLOB gives a null array, which bindValues will again skip on the next write.
        entity.setSignData(cursor.isNull(offset + 50) ? null : cursor.getBlob(offset + 50));
        entity.setSignPath(cursor.isNull(offset + 51) ? null : cursor.getBlob(offset + 51));
        entity.setIssuer_id(cursor.getLong(offset + 52));
        entity.setGprs_id(cursor.getLong(offset + 53));
        entity.setEmvResult(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setCardSerialNo(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setSendIccData(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setDupIccData(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setTc(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setArqc(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setArpc(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setTvr(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setAid(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        entity.setEmvAppLabel(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setEmvAppName(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setTsi(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setAtc(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
        // No isNull check: the REVERSAL column is NOT NULL, so the converter always receives a
        // string.
        entity.setReversalStatus(reversalStatusConverter.convertToEntityProperty(cursor.getString(offset + 67)));
        entity.setPhoneNum(cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68));
        entity.setEmail(cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69));
    }

    /**
     * Receives SQLite's row id after an insert. Because id is an INTEGER PRIMARY KEY, the row id
     * is the id itself. Storing it on the entity lets later updates and deletes address the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(TransData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity and an entity without an id both give null.
     */
    @Override
    public Long getKey(TransData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity.getId() without checking the entity for null. A null id
     * means no key is set yet.
     */
    @Override
    public boolean hasKey(TransData entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class run update statements for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a single SELECT, once: all trans_data columns under alias T, then all issuer columns
     * as T0, then all gprs_config columns as T1. loadCurrentDeep relies on this column order for
     * its offsets, so the three appendColumns calls must stay in this sequence.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // getAllColumns() is this DAO's own column list, in ordinal order. These are the first
            // 70 columns of each joined row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getIssuerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGprsConfigDao().getAllColumns());
            builder.append(" FROM trans_data T");
            // LEFT JOIN keeps a transaction even when no issuer row matches its ISSUER_ID. In that
            // case the T0 columns come back NULL.
            builder.append(" LEFT JOIN issuer T0 ON T.\"ISSUER_ID\"=T0.\"issuer_id\"");
            // The same holds for gprs_config: a missing match gives NULL T1 columns rather than
            // dropping the transaction.
            builder.append(" LEFT JOIN gprs_config T1 ON T.\"GPRS_ID\"=T1.\"gprs_id\"");
            // The trailing space separates the cached statement from the WHERE text that loadDeep
            // and queryDeep append.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * Reads one joined row. TransData starts at offset 0, Issuer starts right after this DAO's 70
     * columns, and GprsConfig starts after the issuer columns. For example, if the issuer table
     * had 10 columns, the GprsConfig columns would start at 80.
     */
    protected TransData loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock says whether loadCurrent must lock the identity scope itself. loadAllDeepFromCursor
        // passes false because it already holds the lock for the whole batch.
        TransData entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;
        Issuer issuer = loadCurrentOther(daoSession.getIssuerDao(), cursor, offset);
        // When loadCurrentOther gives null, the entity's issuer is left as it is rather than set
        // to null.
        if (issuer != null) {
            entity.setIssuer(issuer);
        }
        // Advances past the issuer block using IssuerDao's own column count, so the offset follows
        // that table's actual width.
        offset += daoSession.getIssuerDao().getAllColumns().length;
        GprsConfig gprsConfig = loadCurrentOther(daoSession.getGprsConfigDao(), cursor, offset);
        if (gprsConfig != null) {
            // As with the issuer, the relation is set only when a GprsConfig was actually read.
            entity.setGprsConfig(gprsConfig);
        }
        return entity;
    }

    /**
     * Reads a single entity, fully initialized, including related entities.
     * Uses a single joined SQL query to get the related entities.
     */
    public TransData loadDeep(Long key) {
        // Throws if this DAO's key is not exactly one column. A null key returns null without
        // running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Copies the cached SELECT into a new builder, so appending the WHERE clause never changes
        // selectDeep itself.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's key column with a ? placeholder, which the key argument
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        // The Long key is passed as its decimal string. For example, key 42 becomes the argument
        // "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. If the first row is not also the last, the key matched more than
            // once, and the exception reports the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true, so the identity scope is locked just for reading this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new TransData objects.
     */
    public List<TransData> loadAllDeepFromCursor(Cursor cursor) {
        // The cursor is not closed here. Use loadDeepAllAndCloseCursor or close it yourself. An
        // empty cursor returns an empty list without touching the identity scope.
        int count = cursor.getCount();
        List<TransData> list = new ArrayList<TransData>(count);

        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries. That is why each row is then read with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Rows are read in cursor order, and each becomes one list element together
                    // with its joined issuer and gprs config.
                    list.add(loadCurrentDeep(cursor, false));
                }
                while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope usable even if reading a row throws part
                // way through.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor after reading, even when reading fails. queryDeep depends on this to
     * release its cursor.
     */
    protected List<TransData> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<TransData> queryDeep(String where, String... selectionArg) {
        // where is appended right after the cached SELECT's trailing space. It should therefore
        // begin with a clause keyword such as WHERE or ORDER BY and refer to columns through the
        // T, T0 and T1 aliases. selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // The cursor opened here is closed by loadDeepAllAndCloseCursor, so callers get only the
        // list.
        return loadDeepAllAndCloseCursor(cursor);
    }

    /**
     * Each converted column has its own converter instance, including columns that share a type.
     * The write and read paths of a column go through the same field, so stored text always goes
     * back through the converter that produced it.
     */
    private final TransData.ETransStatusConverter transStateConverter = new TransData.ETransStatusConverter();
    private final TransData.ETransStatusConverter origTransStateConverter = new TransData.ETransStatusConverter();
    /**
     * The three OfflineStatus columns each use their own instance of the same converter class.
     */
    private final TransData.OfflineStatusConverter offlineSendStateConverter = new TransData.OfflineStatusConverter();
    private final TransData.OfflineStatusConverter origOfflineSendStateConverter = new TransData.OfflineStatusConverter();
    private final TransData.OfflineStatusConverter firstOrigOfflineSendStateConverter = new TransData.OfflineStatusConverter();
    /**
     * Turns the currency Locale into the text stored in CURRENCY, and turns that text back into a
     * Locale when reading.
     */
    private final TransData.LocaleConverter currencyConverter = new TransData.LocaleConverter();
    private final TransData.EnterModeConverter enterModeConverter = new TransData.EnterModeConverter();
    /**
     * Used unconditionally on both write and read, because the REVERSAL column can never be NULL.
     */
    private final TransData.ReversalStatusConverter reversalStatusConverter = new TransData.ReversalStatusConverter();

}
