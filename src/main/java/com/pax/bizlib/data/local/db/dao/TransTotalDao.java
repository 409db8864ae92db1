/*
 * Maps the TransTotal entity to the SQLite table trans_total through greenDAO's AbstractDao, using
 * a Long primary key. The Property ordinals 0–31 set the 1-based parameter positions in both
 * bindValues overloads (ordinal + 1). They also set the cursor offsets in readKey and both
 * readEntity methods (offset + ordinal), so a column that is added or moved must be changed in all
 * of these places together. AbstractDao calls bindValues to write a row and readEntity or readKey
 * to turn a cursor row back into an object. After an insert it calls updateKeyAfterInsert to copy
 * the generated id into the entity. Apart from id, mid, tid and batch_time, every column is
 * declared NOT NULL, with the closed flag stored as 0 or 1 and the amounts and counts stored as
 * longs.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.TransTotal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "trans_total".
*/
public class TransTotalDao extends AbstractDao<TransTotal, Long> {

    /**
     * createTable and dropTable write the table name out literally, so changing this constant
     * alone does not rename the table those methods touch.
     */
    public static final String TABLENAME = "trans_total";

    /**
     * Properties of entity TransTotal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives, in order: the ordinal (column position and cursor offset), the Java
         * type, the entity field name, whether it is the primary key, and the database column
         * name; Id is the only one flagged as key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Field names and column names differ here and below (merchantID is stored in mid,
         * dateTime in batch_time), so raw SQL must use the column name while the entity uses the
         * field name.
         */
        public final static Property MerchantID = new Property(1, String.class, "merchantID", false, "mid");
        public final static Property TerminalID = new Property(2, String.class, "terminalID", false, "tid");
        /**
         * batchNo is an int, unlike the long totals after it, so it is bound with bindLong but
         * read back with cursor.getInt.
         */
        public final static Property BatchNo = new Property(3, int.class, "batchNo", false, "batch_no");
        public final static Property DateTime = new Property(4, String.class, "dateTime", false, "batch_time");
        /**
         * isClosed is a Java boolean kept in an INTEGER column; bindValues writes 1 or 0 and
         * readEntity treats any nonzero value as true.
         */
        public final static Property IsClosed = new Property(5, boolean.class, "isClosed", false, "closed");
        /**
         * From ordinal 6 onward the columns come in amount/count pairs, each a primitive long in a
         * NOT NULL column: an even ordinal holds an amount and the next odd ordinal holds its
         * count, for example SALE_AMOUNT at 6 and SALE_NUM at 7, up to OFFLINE_AMOUNT at 30 and
         * OFFLINE_NUM at 31.
         */
        public final static Property SaleTotalAmt = new Property(6, long.class, "saleTotalAmt", false, "SALE_AMOUNT");
        public final static Property SaleTotalNum = new Property(7, long.class, "saleTotalNum", false, "SALE_NUM");
        public final static Property TipTotalAmt = new Property(8, long.class, "tipTotalAmt", false, "TIP_AMOUNT");
        public final static Property TipTotalNum = new Property(9, long.class, "tipTotalNum", false, "TIP_NUM");
        public final static Property CashAdvanceTotalAmt = new Property(10, long.class, "cashAdvanceTotalAmt", false, "CASH_ADVANCE_AMOUNT");
        public final static Property CashAdvanceTotalNum = new Property(11, long.class, "cashAdvanceTotalNum", false, "CASH_ADVANCE_NUM");
        public final static Property EmiTotalAmt = new Property(12, long.class, "emiTotalAmt", false, "EMI_AMOUNT");
        public final static Property EmiTotalNum = new Property(13, long.class, "emiTotalNum", false, "EMI_NUM");
        public final static Property VoidTotalAmt = new Property(14, long.class, "voidTotalAmt", false, "VOID_AMOUNT");
        public final static Property VoidTotalNum = new Property(15, long.class, "voidTotalNum", false, "VOID_NUM");
        public final static Property SaleVoidTotalAmt = new Property(16, long.class, "saleVoidTotalAmt", false, "SALE_VOID_AMOUNT");
        public final static Property SaleVoidTotalNum = new Property(17, long.class, "saleVoidTotalNum", false, "SALE_VOID_NUM");
        public final static Property CashAdvanceVoidTotalAmt = new Property(18, long.class, "cashAdvanceVoidTotalAmt", false, "CASH_ADVANCE_VOID_AMOUNT");
        public final static Property CashAdvanceVoidTotalNum = new Property(19, long.class, "cashAdvanceVoidTotalNum", false, "CASH_ADVANCE_VOID_NUM");
        public final static Property EmiVoidTotalAmt = new Property(20, long.class, "emiVoidTotalAmt", false, "EMI_VOID_AMOUNT");
        public final static Property EmiVoidTotalNum = new Property(21, long.class, "emiVoidTotalNum", false, "EMI_VOID_NUM");
        public final static Property AuthTotalAmt = new Property(22, long.class, "authTotalAmt", false, "AUTH_AMOUNT");
        public final static Property AuthTotalNum = new Property(23, long.class, "authTotalNum", false, "AUTH_NUM");
        public final static Property AuthVoidTotalAmt = new Property(24, long.class, "authVoidTotalAmt", false, "AUTH_VOID_AMOUNT");
        public final static Property AuthVoidTotalNum = new Property(25, long.class, "authVoidTotalNum", false, "AUTH_VOID_NUM");
        public final static Property AuthCompTotalAmt = new Property(26, long.class, "authCompTotalAmt", false, "AUTH_COMP_AMOUNT");
        public final static Property AuthCompTotalNum = new Property(27, long.class, "authCompTotalNum", false, "AUTH_COMP_NUM");
        public final static Property AuthCompVoidTotalAmt = new Property(28, long.class, "authCompVoidTotalAmt", false, "AUTH_COMP_VOID_AMOUNT");
        public final static Property AuthCompVoidTotalNum = new Property(29, long.class, "authCompVoidTotalNum", false, "AUTH_COMP_VOID_NUM");
        public final static Property OfflineTotalAmt = new Property(30, long.class, "offlineTotalAmt", false, "OFFLINE_AMOUNT");
        public final static Property OfflineTotalNum = new Property(31, long.class, "offlineTotalNum", false, "OFFLINE_NUM");
    }


    /**
     * Hands the table and column configuration straight to AbstractDao without a session.
     */
    public TransTotalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the session object on to AbstractDao.
     */
    public TransTotalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the added "IF NOT EXISTS " makes a call on a database that
        // already has the table do nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a new id when an insert
        // leaves it NULL and never reuses the id of a deleted row; mid, tid and batch_time accept
        // NULL, and every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"trans_total\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" TEXT," + // 1: merchantID
                "\"tid\" TEXT," + // 2: terminalID
                "\"batch_no\" INTEGER NOT NULL ," + // 3: batchNo
                "\"batch_time\" TEXT," + // 4: dateTime
                "\"closed\" INTEGER NOT NULL ," + // 5: isClosed
                "\"SALE_AMOUNT\" INTEGER NOT NULL ," + // 6: saleTotalAmt
                "\"SALE_NUM\" INTEGER NOT NULL ," + // 7: saleTotalNum
                "\"TIP_AMOUNT\" INTEGER NOT NULL ," + // 8: tipTotalAmt
                "\"TIP_NUM\" INTEGER NOT NULL ," + // 9: tipTotalNum
                "\"CASH_ADVANCE_AMOUNT\" INTEGER NOT NULL ," + // 10: cashAdvanceTotalAmt
                "\"CASH_ADVANCE_NUM\" INTEGER NOT NULL ," + // 11: cashAdvanceTotalNum
                "\"EMI_AMOUNT\" INTEGER NOT NULL ," + // 12: emiTotalAmt
                "\"EMI_NUM\" INTEGER NOT NULL ," + // 13: emiTotalNum
                "\"VOID_AMOUNT\" INTEGER NOT NULL ," + // 14: voidTotalAmt
                "\"VOID_NUM\" INTEGER NOT NULL ," + // 15: voidTotalNum
                "\"SALE_VOID_AMOUNT\" INTEGER NOT NULL ," + // 16: saleVoidTotalAmt
                "\"SALE_VOID_NUM\" INTEGER NOT NULL ," + // 17: saleVoidTotalNum
                "\"CASH_ADVANCE_VOID_AMOUNT\" INTEGER NOT NULL ," + // 18: cashAdvanceVoidTotalAmt
                "\"CASH_ADVANCE_VOID_NUM\" INTEGER NOT NULL ," + // 19: cashAdvanceVoidTotalNum
                "\"EMI_VOID_AMOUNT\" INTEGER NOT NULL ," + // 20: emiVoidTotalAmt
                "\"EMI_VOID_NUM\" INTEGER NOT NULL ," + // 21: emiVoidTotalNum
                "\"AUTH_AMOUNT\" INTEGER NOT NULL ," + // 22: authTotalAmt
                "\"AUTH_NUM\" INTEGER NOT NULL ," + // 23: authTotalNum
                "\"AUTH_VOID_AMOUNT\" INTEGER NOT NULL ," + // 24: authVoidTotalAmt
                "\"AUTH_VOID_NUM\" INTEGER NOT NULL ," + // 25: authVoidTotalNum
                "\"AUTH_COMP_AMOUNT\" INTEGER NOT NULL ," + // 26: authCompTotalAmt
                "\"AUTH_COMP_NUM\" INTEGER NOT NULL ," + // 27: authCompTotalNum
                "\"AUTH_COMP_VOID_AMOUNT\" INTEGER NOT NULL ," + // 28: authCompVoidTotalAmt
                "\"AUTH_COMP_VOID_NUM\" INTEGER NOT NULL ," + // 29: authCompVoidTotalNum
                "\"OFFLINE_AMOUNT\" INTEGER NOT NULL ," + // 30: offlineTotalAmt
                "\"OFFLINE_NUM\" INTEGER NOT NULL );"); // 31: offlineTotalNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, "IF EXISTS " lets the call succeed when the table is already absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"trans_total\"";
        // Removes the table together with all of its rows.
        db.execSQL(sql);
    }

    /**
     * Binds the entity into greenDAO's DatabaseStatement at 1-based parameter positions equal to
     * Property ordinal + 1; for example SaleTotalAmt, ordinal 6, goes to parameter 7. This
     * overload must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransTotal entity) {
        // The statement is reused from one entity to the next, and null fields below are skipped
        // rather than bound; clearing first makes those skipped parameters NULL instead of keeping
        // the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), which on insert lets AUTOINCREMENT assign
        // the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String merchantID = entity.getMerchantID();
        // Null merchant, terminal and date strings are skipped in the same way and end up stored
        // as NULL, which their columns allow.
        if (merchantID != null) {
            stmt.bindString(2, merchantID);
        }
 
        String terminalID = entity.getTerminalID();
        if (terminalID != null) {
            stmt.bindString(3, terminalID);
        }
        // batchNo and all the totals are primitives, so they are always bound and never NULL,
        // matching their NOT NULL columns.
        stmt.bindLong(4, entity.getBatchNo());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(5, dateTime);
        }
        // The boolean becomes 1L or 0L because the closed column is an INTEGER.
        stmt.bindLong(6, entity.getIsClosed() ? 1L: 0L);
        // The amount/count pairs follow in ordinal order: parameter 7 is SALE_AMOUNT, parameter 8
        // is SALE_NUM, and so on up to parameter 32 for OFFLINE_NUM.
        stmt.bindLong(7, entity.getSaleTotalAmt());
        stmt.bindLong(8, entity.getSaleTotalNum());
        stmt.bindLong(9, entity.getTipTotalAmt());
        stmt.bindLong(10, entity.getTipTotalNum());
        stmt.bindLong(11, entity.getCashAdvanceTotalAmt());
        stmt.bindLong(12, entity.getCashAdvanceTotalNum());
        stmt.bindLong(13, entity.getEmiTotalAmt());
        stmt.bindLong(14, entity.getEmiTotalNum());
        stmt.bindLong(15, entity.getVoidTotalAmt());
        stmt.bindLong(16, entity.getVoidTotalNum());
        stmt.bindLong(17, entity.getSaleVoidTotalAmt());
        stmt.bindLong(18, entity.getSaleVoidTotalNum());
        stmt.bindLong(19, entity.getCashAdvanceVoidTotalAmt());
        stmt.bindLong(20, entity.getCashAdvanceVoidTotalNum());
        stmt.bindLong(21, entity.getEmiVoidTotalAmt());
        stmt.bindLong(22, entity.getEmiVoidTotalNum());
        stmt.bindLong(23, entity.getAuthTotalAmt());
        stmt.bindLong(24, entity.getAuthTotalNum());
        stmt.bindLong(25, entity.getAuthVoidTotalAmt());
        stmt.bindLong(26, entity.getAuthVoidTotalNum());
        stmt.bindLong(27, entity.getAuthCompTotalAmt());
        stmt.bindLong(28, entity.getAuthCompTotalNum());
        stmt.bindLong(29, entity.getAuthCompVoidTotalAmt());
        stmt.bindLong(30, entity.getAuthCompVoidTotalNum());
        stmt.bindLong(31, entity.getOfflineTotalAmt());
        // Parameter 32 corresponds to ordinal 31, the last column, giving exactly one bind
        // position per column.
        stmt.bindLong(32, entity.getOfflineTotalNum());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for Android's SQLiteStatement;
     * the two must change together so both paths write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransTotal entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit the values last bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String merchantID = entity.getMerchantID();
        if (merchantID != null) {
            stmt.bindString(2, merchantID);
        }
 
        String terminalID = entity.getTerminalID();
        if (terminalID != null) {
            stmt.bindString(3, terminalID);
        }
        stmt.bindLong(4, entity.getBatchNo());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(5, dateTime);
        }
        stmt.bindLong(6, entity.getIsClosed() ? 1L: 0L);
        stmt.bindLong(7, entity.getSaleTotalAmt());
        stmt.bindLong(8, entity.getSaleTotalNum());
        stmt.bindLong(9, entity.getTipTotalAmt());
        stmt.bindLong(10, entity.getTipTotalNum());
        stmt.bindLong(11, entity.getCashAdvanceTotalAmt());
        stmt.bindLong(12, entity.getCashAdvanceTotalNum());
        stmt.bindLong(13, entity.getEmiTotalAmt());
        stmt.bindLong(14, entity.getEmiTotalNum());
        stmt.bindLong(15, entity.getVoidTotalAmt());
        stmt.bindLong(16, entity.getVoidTotalNum());
        stmt.bindLong(17, entity.getSaleVoidTotalAmt());
        stmt.bindLong(18, entity.getSaleVoidTotalNum());
        stmt.bindLong(19, entity.getCashAdvanceVoidTotalAmt());
        stmt.bindLong(20, entity.getCashAdvanceVoidTotalNum());
        stmt.bindLong(21, entity.getEmiVoidTotalAmt());
        stmt.bindLong(22, entity.getEmiVoidTotalNum());
        stmt.bindLong(23, entity.getAuthTotalAmt());
        stmt.bindLong(24, entity.getAuthTotalNum());
        stmt.bindLong(25, entity.getAuthVoidTotalAmt());
        stmt.bindLong(26, entity.getAuthVoidTotalNum());
        stmt.bindLong(27, entity.getAuthCompTotalAmt());
        stmt.bindLong(28, entity.getAuthCompTotalNum());
        stmt.bindLong(29, entity.getAuthCompVoidTotalAmt());
        stmt.bindLong(30, entity.getAuthCompVoidTotalNum());
        stmt.bindLong(31, entity.getOfflineTotalAmt());
        stmt.bindLong(32, entity.getOfflineTotalNum());
    }

    /**
     * Reads only the primary key; offset is the cursor index of this entity's first column, and a
     * NULL id column returns null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransTotal readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor row, reading column offset + n for ordinal n. The
        // nullable id and text columns are checked with isNull so they come back as null, while
        // NOT NULL columns are read directly into primitives. isClosed is read as a short and
        // compared with 0, so a stored 1 gives true.
        TransTotal entity = new TransTotal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // merchantID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalID
            cursor.getInt(offset + 3), // batchNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateTime
            cursor.getShort(offset + 5) != 0, // isClosed
            cursor.getLong(offset + 6), // saleTotalAmt
            cursor.getLong(offset + 7), // saleTotalNum
            cursor.getLong(offset + 8), // tipTotalAmt
            cursor.getLong(offset + 9), // tipTotalNum
            cursor.getLong(offset + 10), // cashAdvanceTotalAmt
            cursor.getLong(offset + 11), // cashAdvanceTotalNum
            cursor.getLong(offset + 12), // emiTotalAmt
            cursor.getLong(offset + 13), // emiTotalNum
            cursor.getLong(offset + 14), // voidTotalAmt
            cursor.getLong(offset + 15), // voidTotalNum
            cursor.getLong(offset + 16), // saleVoidTotalAmt
            cursor.getLong(offset + 17), // saleVoidTotalNum
            cursor.getLong(offset + 18), // cashAdvanceVoidTotalAmt
            cursor.getLong(offset + 19), // cashAdvanceVoidTotalNum
            cursor.getLong(offset + 20), // emiVoidTotalAmt
            cursor.getLong(offset + 21), // emiVoidTotalNum
            cursor.getLong(offset + 22), // authTotalAmt
            cursor.getLong(offset + 23), // authTotalNum
            cursor.getLong(offset + 24), // authVoidTotalAmt
            cursor.getLong(offset + 25), // authVoidTotalNum
            cursor.getLong(offset + 26), // authCompTotalAmt
            cursor.getLong(offset + 27), // authCompTotalNum
            cursor.getLong(offset + 28), // authCompVoidTotalAmt
            cursor.getLong(offset + 29), // authCompVoidTotalNum
            cursor.getLong(offset + 30), // offlineTotalAmt
            cursor.getLong(offset + 31) // offlineTotalNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransTotal entity, int offset) {
        // Overwrites every field of an existing entity from the same offsets the constructor-based
        // readEntity uses, so the two methods must read identical positions; setId receives null
        // when the id column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMerchantID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBatchNo(cursor.getInt(offset + 3));
        entity.setDateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value sets isClosed to true, and only 0 gives false.
        entity.setIsClosed(cursor.getShort(offset + 5) != 0);
        // Offsets offset + 6 through offset + 31 are all read as longs: the even ones are amounts
        // and the odd ones are their counts.
        entity.setSaleTotalAmt(cursor.getLong(offset + 6));
        entity.setSaleTotalNum(cursor.getLong(offset + 7));
        entity.setTipTotalAmt(cursor.getLong(offset + 8));
        entity.setTipTotalNum(cursor.getLong(offset + 9));
        entity.setCashAdvanceTotalAmt(cursor.getLong(offset + 10));
        entity.setCashAdvanceTotalNum(cursor.getLong(offset + 11));
        entity.setEmiTotalAmt(cursor.getLong(offset + 12));
        entity.setEmiTotalNum(cursor.getLong(offset + 13));
        entity.setVoidTotalAmt(cursor.getLong(offset + 14));
        entity.setVoidTotalNum(cursor.getLong(offset + 15));
        entity.setSaleVoidTotalAmt(cursor.getLong(offset + 16));
        entity.setSaleVoidTotalNum(cursor.getLong(offset + 17));
        entity.setCashAdvanceVoidTotalAmt(cursor.getLong(offset + 18));
        entity.setCashAdvanceVoidTotalNum(cursor.getLong(offset + 19));
        entity.setEmiVoidTotalAmt(cursor.getLong(offset + 20));
        entity.setEmiVoidTotalNum(cursor.getLong(offset + 21));
        entity.setAuthTotalAmt(cursor.getLong(offset + 22));
        entity.setAuthTotalNum(cursor.getLong(offset + 23));
        entity.setAuthVoidTotalAmt(cursor.getLong(offset + 24));
        entity.setAuthVoidTotalNum(cursor.getLong(offset + 25));
        entity.setAuthCompTotalAmt(cursor.getLong(offset + 26));
        entity.setAuthCompTotalNum(cursor.getLong(offset + 27));
        entity.setAuthCompVoidTotalAmt(cursor.getLong(offset + 28));
        entity.setAuthCompVoidTotalNum(cursor.getLong(offset + 29));
        entity.setOfflineTotalAmt(cursor.getLong(offset + 30));
        entity.setOfflineTotalNum(cursor.getLong(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TransTotal entity, long rowId) {
        // After an insert, stores the row id SQLite returned into the entity; for an INTEGER
        // PRIMARY KEY column, that row id is the id column itself.
        entity.setId(rowId);
        // Returns the same row id, which AbstractDao treats as the key of the entity just
        // inserted.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransTotal entity) {
        // A null entity yields a null key instead of a call on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TransTotal entity) {
        // Requires a non-null entity, since getId is called on it directly; it is true once an id
        // has been set by the caller or written back by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that the entity may be modified, which lets it write
        // the generated key back through updateKeyAfterInsert after inserts.
        return true;
    }
    
}
