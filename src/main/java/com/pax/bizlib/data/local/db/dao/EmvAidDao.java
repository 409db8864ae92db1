/*
 * Maps EmvAid entities to and from rows of the SQLite table "aid" for the greenDAO framework,
 * which calls these methods from its generic insert, update, load and query code. Each field has
 * one fixed ordinal in Properties. That ordinal is the column's position in the CREATE TABLE
 * statement, its bind index minus one in both bindValues overloads, and its offset in both
 * readEntity methods, so adding or reordering a column means changing all of these places
 * together. An insert with a null id lets SQLite assign the row id, and updateKeyAfterInsert then
 * writes it back into the entity.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.EmvAid;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by Long rather than long so that a null id can stand for an entity without a row yet;
 * getKey and hasKey both read that same id field.
 */
public class EmvAidDao extends AbstractDao<EmvAid, Long> {

    /**
     * Table name for greenDAO; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "aid";

    /**
     * Properties of entity EmvAid.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name, and only Id is flagged as primary key. The ordinal is also the cursor column
         * index: Priority at 4 is read from offset + 4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property AppName = new Property(1, String.class, "appName", false, "APP_NAME");
        /**
         * This column has the same name as the table; both are quoted in the SQL, and createTable
         * gives this column a UNIQUE constraint.
         */
        public final static Property Aid = new Property(2, String.class, "aid", false, "aid");
        public final static Property SelFlag = new Property(3, int.class, "selFlag", false, "SEL_FLAG");
        public final static Property Priority = new Property(4, int.class, "priority", false, "PRIORITY");
        /**
         * Boolean fields such as this one are stored as INTEGER 1 or 0; see bindValues and
         * readEntity.
         */
        public final static Property OnlinePin = new Property(5, boolean.class, "onlinePin", false, "ONLINE_PIN");
        public final static Property RdCVMLmt = new Property(6, long.class, "rdCVMLmt", false, "RD_CVMLMT");
        public final static Property RdClssTxnLmt = new Property(7, long.class, "rdClssTxnLmt", false, "RD_CLSS_TXN_LMT");
        public final static Property RdClssFLmt = new Property(8, long.class, "rdClssFLmt", false, "RD_CLSS_FLMT");
        public final static Property RdClssFLmtFlg = new Property(9, int.class, "rdClssFLmtFlg", false, "RD_CLSS_FLMT_FLG");
        public final static Property RdClssTxnLmtFlg = new Property(10, int.class, "rdClssTxnLmtFlg", false, "RD_CLSS_TXN_LMT_FLG");
        public final static Property RdCVMLmtFlg = new Property(11, int.class, "rdCVMLmtFlg", false, "RD_CVMLMT_FLG");
        public final static Property TargetPer = new Property(12, int.class, "targetPer", false, "TARGET_PER");
        public final static Property MaxTargetPer = new Property(13, int.class, "maxTargetPer", false, "MAX_TARGET_PER");
        public final static Property FloorLimitCheckFlg = new Property(14, int.class, "floorLimitCheckFlg", false, "FLOOR_LIMIT_CHECK_FLG");
        public final static Property RandTransSel = new Property(15, boolean.class, "randTransSel", false, "RAND_TRANS_SEL");
        public final static Property VelocityCheck = new Property(16, boolean.class, "velocityCheck", false, "VELOCITY_CHECK");
        public final static Property FloorLimit = new Property(17, long.class, "floorLimit", false, "FLOOR_LIMIT");
        public final static Property Threshold = new Property(18, long.class, "threshold", false, "THRESHOLD");
        public final static Property TacDenial = new Property(19, String.class, "tacDenial", false, "TAC_DENIAL");
        public final static Property TacOnline = new Property(20, String.class, "tacOnline", false, "TAC_ONLINE");
        public final static Property TacDefault = new Property(21, String.class, "tacDefault", false, "TAC_DEFAULT");
        public final static Property AcquirerId = new Property(22, String.class, "acquirerId", false, "ACQUIRER_ID");
        public final static Property DDOL = new Property(23, String.class, "dDOL", false, "D_DOL");
        public final static Property TDOL = new Property(24, String.class, "tDOL", false, "T_DOL");
        public final static Property Version = new Property(25, String.class, "version", false, "VERSION");
        public final static Property RiskManageData = new Property(26, String.class, "riskManageData", false, "RISK_MANAGE_DATA");
    }


    public EmvAidDao(DaoConfig config) {
        super(config);
    }

    public EmvAidDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on id keeps SQLite from reusing the ids of deleted rows. appName, aid and
        // every numeric or boolean column are NOT NULL, while the eight trailing text columns
        // accept NULL. aid is also UNIQUE, so inserting a second row with an equal aid string
        // breaks the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"aid\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_NAME\" TEXT NOT NULL ," + // 1: appName
                "\"aid\" TEXT NOT NULL UNIQUE ," + // 2: aid
                "\"SEL_FLAG\" INTEGER NOT NULL ," + // 3: selFlag
                "\"PRIORITY\" INTEGER NOT NULL ," + // 4: priority
                "\"ONLINE_PIN\" INTEGER NOT NULL ," + // 5: onlinePin
                "\"RD_CVMLMT\" INTEGER NOT NULL ," + // 6: rdCVMLmt
                "\"RD_CLSS_TXN_LMT\" INTEGER NOT NULL ," + // 7: rdClssTxnLmt
                "\"RD_CLSS_FLMT\" INTEGER NOT NULL ," + // 8: rdClssFLmt
                "\"RD_CLSS_FLMT_FLG\" INTEGER NOT NULL ," + // 9: rdClssFLmtFlg
                "\"RD_CLSS_TXN_LMT_FLG\" INTEGER NOT NULL ," + // 10: rdClssTxnLmtFlg
                "\"RD_CVMLMT_FLG\" INTEGER NOT NULL ," + // 11: rdCVMLmtFlg
                "\"TARGET_PER\" INTEGER NOT NULL ," + // 12: targetPer
                "\"MAX_TARGET_PER\" INTEGER NOT NULL ," + // 13: maxTargetPer
                "\"FLOOR_LIMIT_CHECK_FLG\" INTEGER NOT NULL ," + // 14: floorLimitCheckFlg
                "\"RAND_TRANS_SEL\" INTEGER NOT NULL ," + // 15: randTransSel
                "\"VELOCITY_CHECK\" INTEGER NOT NULL ," + // 16: velocityCheck
                "\"FLOOR_LIMIT\" INTEGER NOT NULL ," + // 17: floorLimit
                "\"THRESHOLD\" INTEGER NOT NULL ," + // 18: threshold
                "\"TAC_DENIAL\" TEXT," + // 19: tacDenial
                "\"TAC_ONLINE\" TEXT," + // 20: tacOnline
                "\"TAC_DEFAULT\" TEXT," + // 21: tacDefault
                "\"ACQUIRER_ID\" TEXT," + // 22: acquirerId
                "\"D_DOL\" TEXT," + // 23: dDOL
                "\"T_DOL\" TEXT," + // 24: tDOL
                "\"VERSION\" TEXT," + // 25: version
                "\"RISK_MANAGE_DATA\" TEXT);"); // 26: riskManageData
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes SQLite raise an error; with true the
        // drop is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"aid\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmvAid entity) {
        // Clearing first matters because a compiled statement can be reused across entities: any
        // index left unbound below, such as a null id or a null tacDenial, then goes to SQLite as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves index 1 as NULL, so on insert SQLite assigns the next id; a non-null id
        // is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // appName and aid are bound without a null check, matching their NOT NULL columns, so the
        // entity must supply both.
        stmt.bindString(2, entity.getAppName());
        stmt.bindString(3, entity.getAid());
        stmt.bindLong(4, entity.getSelFlag());
        stmt.bindLong(5, entity.getPriority());
        // Booleans become 1L for true and 0L for false; readEntity turns any nonzero stored value
        // back into true.
        stmt.bindLong(6, entity.getOnlinePin() ? 1L : 0L);
        stmt.bindLong(7, entity.getRdCVMLmt());
        stmt.bindLong(8, entity.getRdClssTxnLmt());
        stmt.bindLong(9, entity.getRdClssFLmt());
        stmt.bindLong(10, entity.getRdClssFLmtFlg());
        stmt.bindLong(11, entity.getRdClssTxnLmtFlg());
        stmt.bindLong(12, entity.getRdCVMLmtFlg());
        stmt.bindLong(13, entity.getTargetPer());
        stmt.bindLong(14, entity.getMaxTargetPer());
        stmt.bindLong(15, entity.getFloorLimitCheckFlg());
        stmt.bindLong(16, entity.getRandTransSel() ? 1L : 0L);
        stmt.bindLong(17, entity.getVelocityCheck() ? 1L : 0L);
        stmt.bindLong(18, entity.getFloorLimit());
        stmt.bindLong(19, entity.getThreshold());

        // Optional text columns are bound only when non-null; skipping the bind leaves the cleared
        // slot NULL, which these columns allow.
        String tacDenial = entity.getTacDenial();
        if (tacDenial != null) {
            stmt.bindString(20, tacDenial);
        }

        String tacOnline = entity.getTacOnline();
        if (tacOnline != null) {
            stmt.bindString(21, tacOnline);
        }

        String tacDefault = entity.getTacDefault();
        if (tacDefault != null) {
            stmt.bindString(22, tacDefault);
        }

        String acquirerId = entity.getAcquirerId();
        if (acquirerId != null) {
            stmt.bindString(23, acquirerId);
        }

        String dDOL = entity.getDDOL();
        if (dDOL != null) {
            stmt.bindString(24, dDOL);
        }

        String tDOL = entity.getTDOL();
        if (tDOL != null) {
            stmt.bindString(25, tDOL);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(26, version);
        }

        // Index 27 is the last parameter, one above riskManageData's ordinal 26, matching the 27
        // columns of the table.
        String riskManageData = entity.getRiskManageData();
        if (riskManageData != null) {
            stmt.bindString(27, riskManageData);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement; the two
     * overloads are separate write paths and must keep the same index order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmvAid entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a null appName or aid fails here before the statement runs.
        stmt.bindString(2, entity.getAppName());
        stmt.bindString(3, entity.getAid());
        stmt.bindLong(4, entity.getSelFlag());
        stmt.bindLong(5, entity.getPriority());
        stmt.bindLong(6, entity.getOnlinePin() ? 1L : 0L);
        stmt.bindLong(7, entity.getRdCVMLmt());
        stmt.bindLong(8, entity.getRdClssTxnLmt());
        stmt.bindLong(9, entity.getRdClssFLmt());
        stmt.bindLong(10, entity.getRdClssFLmtFlg());
        stmt.bindLong(11, entity.getRdClssTxnLmtFlg());
        stmt.bindLong(12, entity.getRdCVMLmtFlg());
        stmt.bindLong(13, entity.getTargetPer());
        stmt.bindLong(14, entity.getMaxTargetPer());
        stmt.bindLong(15, entity.getFloorLimitCheckFlg());
        stmt.bindLong(16, entity.getRandTransSel() ? 1L : 0L);
        stmt.bindLong(17, entity.getVelocityCheck() ? 1L : 0L);
        stmt.bindLong(18, entity.getFloorLimit());
        stmt.bindLong(19, entity.getThreshold());

        String tacDenial = entity.getTacDenial();
        if (tacDenial != null) {
            stmt.bindString(20, tacDenial);
        }

        String tacOnline = entity.getTacOnline();
        if (tacOnline != null) {
            stmt.bindString(21, tacOnline);
        }

        String tacDefault = entity.getTacDefault();
        if (tacDefault != null) {
            stmt.bindString(22, tacDefault);
        }

        String acquirerId = entity.getAcquirerId();
        if (acquirerId != null) {
            stmt.bindString(23, acquirerId);
        }

        String dDOL = entity.getDDOL();
        if (dDOL != null) {
            stmt.bindString(24, dDOL);
        }

        String tDOL = entity.getTDOL();
        if (tDOL != null) {
            stmt.bindString(25, tDOL);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(26, version);
        }

        String riskManageData = entity.getRiskManageData();
        if (riskManageData != null) {
            stmt.bindString(27, riskManageData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset and returns null when it is NULL, so callers can tell
        // an absent key from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EmvAid readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, reading the column with ordinal n at offset + n;
        // offset is nonzero when this entity's columns start later in a wider row. NOT NULL
        // columns are read directly, while id and the nullable text columns check isNull first so
        // that a SQL NULL comes back as Java null.
        EmvAid entity = new EmvAid(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // appName
                cursor.getString(offset + 2), // aid
                cursor.getInt(offset + 3), // selFlag
                cursor.getInt(offset + 4), // priority
                cursor.getShort(offset + 5) != 0, // onlinePin
                cursor.getLong(offset + 6), // rdCVMLmt
                cursor.getLong(offset + 7), // rdClssTxnLmt
                cursor.getLong(offset + 8), // rdClssFLmt
                cursor.getInt(offset + 9), // rdClssFLmtFlg
                cursor.getInt(offset + 10), // rdClssTxnLmtFlg
                cursor.getInt(offset + 11), // rdCVMLmtFlg
                cursor.getInt(offset + 12), // targetPer
                cursor.getInt(offset + 13), // maxTargetPer
                cursor.getInt(offset + 14), // floorLimitCheckFlg
                cursor.getShort(offset + 15) != 0, // randTransSel
                cursor.getShort(offset + 16) != 0, // velocityCheck
                cursor.getLong(offset + 17), // floorLimit
                cursor.getLong(offset + 18), // threshold
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // tacDenial
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // tacOnline
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tacDefault
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // acquirerId
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // dDOL
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // tDOL
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // version
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // riskManageData
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmvAid entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity; every field is overwritten, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppName(cursor.getString(offset + 1));
        entity.setAid(cursor.getString(offset + 2));
        entity.setSelFlag(cursor.getInt(offset + 3));
        entity.setPriority(cursor.getInt(offset + 4));
        // Read with getShort and compared to 0, so a stored 1 gives true and a stored 0 gives
        // false.
        entity.setOnlinePin(cursor.getShort(offset + 5) != 0);
        entity.setRdCVMLmt(cursor.getLong(offset + 6));
        entity.setRdClssTxnLmt(cursor.getLong(offset + 7));
        entity.setRdClssFLmt(cursor.getLong(offset + 8));
        entity.setRdClssFLmtFlg(cursor.getInt(offset + 9));
        entity.setRdClssTxnLmtFlg(cursor.getInt(offset + 10));
        entity.setRdCVMLmtFlg(cursor.getInt(offset + 11));
        entity.setTargetPer(cursor.getInt(offset + 12));
        entity.setMaxTargetPer(cursor.getInt(offset + 13));
        entity.setFloorLimitCheckFlg(cursor.getInt(offset + 14));
        entity.setRandTransSel(cursor.getShort(offset + 15) != 0);
        entity.setVelocityCheck(cursor.getShort(offset + 16) != 0);
        entity.setFloorLimit(cursor.getLong(offset + 17));
        entity.setThreshold(cursor.getLong(offset + 18));
        entity.setTacDenial(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTacOnline(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTacDefault(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAcquirerId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDDOL(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTDOL(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVersion(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRiskManageData(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EmvAid entity, long rowId) {
        // Runs after an insert: the row id SQLite assigned becomes the entity's id, so a later
        // update or delete of the same object finds its row. Because id is the INTEGER PRIMARY
        // KEY, the row id and id are one value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EmvAid entity) {
        // A null entity yields null instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EmvAid entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
