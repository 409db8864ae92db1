/*
 * Maps Issuer objects to rows of the issuer table for greenDAO, keeping the card limits as long
 * integers and the five flags as 0 or 1. The bindValues methods write an entity into an insert or
 * update statement, and the readEntity methods rebuild it from a cursor row. All of them use the
 * column order set by the Properties ordinals. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.Issuer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "issuer".
 */
public class IssuerDao extends AbstractDao<Issuer, Long> {

    /**
     * Table name, repeated literally in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "issuer";

    /**
     * Properties of entity Issuer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "issuer_id");
        /**
         * Column issuer_name; IssuerDbHelper.findIssuer queries by this property, and the column's
         * UNIQUE constraint keeps at most one issuer per name.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "issuer_name");
        public final static Property FloorLimit = new Property(2, long.class, "floorLimit", false, "FLOOR_LIMIT");
        public final static Property ClssFloorLimit = new Property(3, long.class, "clssFloorLimit", false, "CLSS_FLOOR_LIMIT");
        public final static Property ClssTransactionLimit = new Property(4, long.class, "clssTransactionLimit", false, "CLSS_TRANSACTION_LIMIT");
        public final static Property ClssCvmLimit = new Property(5, long.class, "clssCvmLimit", false, "CLSS_CVM_LIMIT");
        /**
         * The boolean properties are stored in INTEGER columns as 1 for true and 0 for false.
         */
        public final static Property IsEnableOffline = new Property(6, boolean.class, "isEnableOffline", false, "IS_ENABLE_OFFLINE");
        public final static Property IsCheckExpiry = new Property(7, boolean.class, "isCheckExpiry", false, "IS_CHECK_EXPIRY");
        public final static Property IsCheckPan = new Property(8, boolean.class, "isCheckPan", false, "IS_CHECK_PAN");
        public final static Property IsAllowPrint = new Property(9, boolean.class, "isAllowPrint", false, "IS_ALLOW_PRINT");
        public final static Property IsEnableIssuerReport = new Property(10, boolean.class, "isEnableIssuerReport", false, "IS_ENABLE_ISSUER_REPORT");
    }


    public IssuerDao(DaoConfig config) {
        super(config);
    }

    public IssuerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the key is NOT NULL, and issuer_name is UNIQUE, so inserting a
        // second issuer with an existing name fails.
        db.execSQL("CREATE TABLE " + constraint + "\"issuer\" (" + //
                "\"issuer_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"issuer_name\" TEXT NOT NULL UNIQUE ," + // 1: name
                "\"FLOOR_LIMIT\" INTEGER NOT NULL ," + // 2: floorLimit
                "\"CLSS_FLOOR_LIMIT\" INTEGER NOT NULL ," + // 3: clssFloorLimit
                "\"CLSS_TRANSACTION_LIMIT\" INTEGER NOT NULL ," + // 4: clssTransactionLimit
                "\"CLSS_CVM_LIMIT\" INTEGER NOT NULL ," + // 5: clssCvmLimit
                "\"IS_ENABLE_OFFLINE\" INTEGER NOT NULL ," + // 6: isEnableOffline
                "\"IS_CHECK_EXPIRY\" INTEGER NOT NULL ," + // 7: isCheckExpiry
                "\"IS_CHECK_PAN\" INTEGER NOT NULL ," + // 8: isCheckPan
                "\"IS_ALLOW_PRINT\" INTEGER NOT NULL ," + // 9: isAllowPrint
                "\"IS_ENABLE_ISSUER_REPORT\" INTEGER NOT NULL );"); // 10: isEnableIssuerReport
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"issuer\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Issuer entity) {
        // Clears bindings left from an earlier entity so an unbound id parameter really is NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id the key column gets a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name is bound without a null check, so an issuer needs a name to be stored.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getFloorLimit());
        stmt.bindLong(4, entity.getClssFloorLimit());
        stmt.bindLong(5, entity.getClssTransactionLimit());
        stmt.bindLong(6, entity.getClssCvmLimit());
        // Each flag becomes 1L or 0L; e.g. offline enabled binds 1 to parameter 7.
        stmt.bindLong(7, entity.getIsEnableOffline() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsCheckExpiry() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsCheckPan() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsAllowPrint() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsEnableIssuerReport() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Issuer entity) {
        // Same binding as the DatabaseStatement variant for an Android SQLiteStatement; both must
        // keep the same indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getFloorLimit());
        stmt.bindLong(4, entity.getClssFloorLimit());
        stmt.bindLong(5, entity.getClssTransactionLimit());
        stmt.bindLong(6, entity.getClssCvmLimit());
        stmt.bindLong(7, entity.getIsEnableOffline() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsCheckExpiry() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsCheckPan() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsAllowPrint() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsEnableIssuerReport() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of this table's block, which starts at offset in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Issuer readEntity(Cursor cursor, int offset) {
        // Limits are read as longs; each flag reads true for any non-zero value, so a stored 1
        // gives true and 0 gives false.
        Issuer entity = new Issuer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // floorLimit
            cursor.getLong(offset + 3), // clssFloorLimit
            cursor.getLong(offset + 4), // clssTransactionLimit
            cursor.getLong(offset + 5), // clssCvmLimit
            cursor.getShort(offset + 6) != 0, // isEnableOffline
            cursor.getShort(offset + 7) != 0, // isCheckExpiry
            cursor.getShort(offset + 8) != 0, // isCheckPan
            cursor.getShort(offset + 9) != 0, // isAllowPrint
            cursor.getShort(offset + 10) != 0 // isEnableIssuerReport
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Issuer entity, int offset) {
        // Overwrites every field of the given object from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setFloorLimit(cursor.getLong(offset + 2));
        entity.setClssFloorLimit(cursor.getLong(offset + 3));
        entity.setClssTransactionLimit(cursor.getLong(offset + 4));
        entity.setClssCvmLimit(cursor.getLong(offset + 5));
        entity.setIsEnableOffline(cursor.getShort(offset + 6) != 0);
        entity.setIsCheckExpiry(cursor.getShort(offset + 7) != 0);
        entity.setIsCheckPan(cursor.getShort(offset + 8) != 0);
        entity.setIsAllowPrint(cursor.getShort(offset + 9) != 0);
        entity.setIsEnableIssuerReport(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Issuer entity, long rowId) {
        // Stores the row id the database assigned as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Issuer entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Issuer entity) {
        // True when the entity already has an id; a null entity is not accepted here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
