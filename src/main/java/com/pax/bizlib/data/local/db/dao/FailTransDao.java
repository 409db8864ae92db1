/*
 * Maps FailTrans entities to the fail_trans table. Each row holds a date-time string, a batch
 * number, card number, expiry, transaction type, amount, issuer name and response code under an
 * auto-increment key. greenDAO's AbstractDao calls bindValues to write an entity's nine fields
 * into an insert or update statement and readEntity to rebuild or refill an entity from a cursor
 * row. It calls updateKeyAfterInsert to store the new key. Every field except the key and the
 * batch number may be null, and null fields are written and read as SQL NULL.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.FailTrans;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "fail_trans".
 */
public class FailTransDao extends AbstractDao<FailTrans, Long> {

    public static final String TABLENAME = "fail_trans";

    /**
     * Properties of entity FailTrans.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The dateTime property is stored in a column named data_time, so raw SQL must use that
         * column name rather than the property name.
         */
        public final static Property DateTime = new Property(1, String.class, "dateTime", false, "data_time");
        /**
         * batchNo is a primitive long and the only non-key column declared NOT NULL; the other
         * seven fields are nullable Strings.
         */
        public final static Property BatchNo = new Property(2, long.class, "batchNo", false, "batch_no");
        public final static Property Pan = new Property(3, String.class, "pan", false, "pan");
        public final static Property ExpDate = new Property(4, String.class, "expDate", false, "expdate");
        public final static Property TransType = new Property(5, String.class, "transType", false, "trans_type");
        public final static Property Amount = new Property(6, String.class, "amount", false, "amount");
        /**
         * This column name is uppercase while the others are lowercase; SQLite matches identifiers
         * case-insensitively, but the Property carries this exact spelling.
         */
        public final static Property IssuerName = new Property(7, String.class, "issuerName", false, "ISSUER_NAME");
        public final static Property ResponseCode = new Property(8, String.class, "responseCode", false, "response_code");
    }


    public FailTransDao(DaoConfig config) {
        super(config);
    }

    public FailTransDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column positions here equal the cursor offsets in readEntity and are one less than the
        // bind indexes, e.g. dateTime is column 1, read at offset+1 and bound as parameter 2.
        db.execSQL("CREATE TABLE " + constraint + "\"fail_trans\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"data_time\" TEXT," + // 1: dateTime
                "\"batch_no\" INTEGER NOT NULL ," + // 2: batchNo
                "\"pan\" TEXT," + // 3: pan
                "\"expdate\" TEXT," + // 4: expDate
                "\"trans_type\" TEXT," + // 5: transType
                "\"amount\" TEXT," + // 6: amount
                "\"ISSUER_NAME\" TEXT," + // 7: issuerName
                "\"response_code\" TEXT);"); // 8: responseCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"fail_trans\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FailTrans entity) {
        // Clearing matters here because seven fields are bound only when non-null: without it a
        // reused statement would keep, say, the previous entity's pan when this entity's pan is
        // null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key on insert.
            stmt.bindLong(1, id);
        }

        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
        // Bound unconditionally, since the value is a primitive long and the column is NOT NULL.
        stmt.bindLong(3, entity.getBatchNo());

        String pan = entity.getPan();
        // A null pan is left unbound and stored as NULL, and each field below follows the same
        // rule.
        if (pan != null) {
            stmt.bindString(4, pan);
        }

        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(5, expDate);
        }

        String transType = entity.getTransType();
        if (transType != null) {
            stmt.bindString(6, transType);
        }

        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(7, amount);
        }

        String issuerName = entity.getIssuerName();
        if (issuerName != null) {
            stmt.bindString(8, issuerName);
        }

        String responseCode = entity.getResponseCode();
        if (responseCode != null) {
            stmt.bindString(9, responseCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FailTrans entity) {
        // Binds the same values at the same indexes as the DatabaseStatement overload, for
        // greenDAO's path that works with a raw Android SQLiteStatement; both overloads must
        // change together when a column is added.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
        stmt.bindLong(3, entity.getBatchNo());

        String pan = entity.getPan();
        if (pan != null) {
            stmt.bindString(4, pan);
        }

        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(5, expDate);
        }

        String transType = entity.getTransType();
        if (transType != null) {
            stmt.bindString(6, transType);
        }

        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(7, amount);
        }

        String issuerName = entity.getIssuerName();
        if (issuerName != null) {
            stmt.bindString(8, issuerName);
        }

        String responseCode = entity.getResponseCode();
        if (responseCode != null) {
            stmt.bindString(9, responseCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset+0, where offset is the index at which this entity's columns
        // start in the row; NULL comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FailTrans readEntity(Cursor cursor, int offset) {
        // Every String column is checked with isNull so that NULL becomes null in the entity;
        // batchNo at offset+2 skips the check because its column is NOT NULL.
        FailTrans entity = new FailTrans( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateTime
            cursor.getLong(offset + 2), // batchNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pan
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // expDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // transType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // amount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // issuerName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // responseCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FailTrans entity, int offset) {
        // Overwrites every field of an existing object from the row, including setting fields to
        // null where the row holds NULL, so no earlier value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBatchNo(cursor.getLong(offset + 2));
        entity.setPan(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTransType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAmount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIssuerName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResponseCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(FailTrans entity, long rowId) {
        // Stores the row id returned by the insert, e.g. 12, in the entity, so the same object
        // later updates or deletes row 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FailTrans entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FailTrans entity) {
        // A null id means the entity was never stored, which greenDAO's save() uses to choose
        // insert over update; a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets callers update stored FailTrans rows through this DAO.
        return true;
    }

}
