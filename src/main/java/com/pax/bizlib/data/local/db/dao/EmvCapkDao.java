/*
 * Maps EmvCapk entities to and from rows of the SQLite table "capk" for greenDAO, following the
 * same pattern as the aid DAO. A Properties ordinal is the column's position in createTable, its
 * bind index minus one and its cursor offset, so these must change together. An insert with a null
 * id lets SQLite assign one, and updateKeyAfterInsert copies it back into the entity.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.EmvCapk;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EmvCapkDao extends AbstractDao<EmvCapk, Long> {

    public static final String TABLENAME = "capk";

    /**
     * Properties of entity EmvCapk.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give nine columns; KeyID at 2, for example, is bound at index 3 and read
         * from offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The field is named rID, but its column is the lowercase rid.
         */
        public final static Property RID = new Property(1, String.class, "rID", false, "rid");
        public final static Property KeyID = new Property(2, int.class, "keyID", false, "KEY_ID");
        public final static Property HashInd = new Property(3, int.class, "hashInd", false, "HASH_IND");
        public final static Property ArithInd = new Property(4, int.class, "arithInd", false, "ARITH_IND");
        public final static Property Module = new Property(5, String.class, "module", false, "MODULE");
        public final static Property Exponent = new Property(6, String.class, "exponent", false, "EXPONENT");
        public final static Property ExpDate = new Property(7, String.class, "expDate", false, "EXP_DATE");
        public final static Property CheckSum = new Property(8, String.class, "checkSum", false, "CHECK_SUM");
    }


    public EmvCapkDao(DaoConfig config) {
        super(config);
    }

    public EmvCapkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // rid and the three integer columns are NOT NULL, while module, exponent, expDate and
        // checkSum accept NULL. Unlike the aid table, no column here is UNIQUE, so several rows
        // may share the same rid and keyID.
        db.execSQL("CREATE TABLE " + constraint + "\"capk\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"rid\" TEXT NOT NULL ," + // 1: rID
                "\"KEY_ID\" INTEGER NOT NULL ," + // 2: keyID
                "\"HASH_IND\" INTEGER NOT NULL ," + // 3: hashInd
                "\"ARITH_IND\" INTEGER NOT NULL ," + // 4: arithInd
                "\"MODULE\" TEXT," + // 5: module
                "\"EXPONENT\" TEXT," + // 6: exponent
                "\"EXP_DATE\" TEXT," + // 7: expDate
                "\"CHECK_SUM\" TEXT);"); // 8: checkSum
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"capk\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmvCapk entity) {
        // Clearing the reused statement first makes each skipped optional column bind as NULL
        // instead of keeping an earlier entity's value; a null id likewise stays NULL, so SQLite
        // assigns one on insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // rID is bound without a null check, matching its NOT NULL column, so the entity must
        // supply it.
        stmt.bindString(2, entity.getRID());
        stmt.bindLong(3, entity.getKeyID());
        stmt.bindLong(4, entity.getHashInd());
        stmt.bindLong(5, entity.getArithInd());

        // Optional text columns are bound only when non-null, leaving the cleared slot NULL
        // otherwise.
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(6, module);
        }

        String exponent = entity.getExponent();
        if (exponent != null) {
            stmt.bindString(7, exponent);
        }

        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(8, expDate);
        }

        String checkSum = entity.getCheckSum();
        if (checkSum != null) {
            stmt.bindString(9, checkSum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmvCapk entity) {
        // Mirrors the DatabaseStatement overload on Android's SQLiteStatement; the two index
        // orders must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLiteStatement.bindString throws IllegalArgumentException for null, so a null rID fails
        // here.
        stmt.bindString(2, entity.getRID());
        stmt.bindLong(3, entity.getKeyID());
        stmt.bindLong(4, entity.getHashInd());
        stmt.bindLong(5, entity.getArithInd());

        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(6, module);
        }

        String exponent = entity.getExponent();
        if (exponent != null) {
            stmt.bindString(7, exponent);
        }

        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(8, expDate);
        }

        String checkSum = entity.getCheckSum();
        if (checkSum != null) {
            stmt.bindString(9, checkSum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL id, so an absent key is not confused with 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EmvCapk readEntity(Cursor cursor, int offset) {
        // Reads the column with ordinal n from offset + n; offset is nonzero when these columns
        // start later in a wider row. Only id and the four nullable text columns check isNull
        // first.
        EmvCapk entity = new EmvCapk(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // rID
                cursor.getInt(offset + 2), // keyID
                cursor.getInt(offset + 3), // hashInd
                cursor.getInt(offset + 4), // arithInd
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // module
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // exponent
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // expDate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // checkSum
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmvCapk entity, int offset) {
        // Overwrites every field of the given entity, id included, using the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRID(cursor.getString(offset + 1));
        entity.setKeyID(cursor.getInt(offset + 2));
        entity.setHashInd(cursor.getInt(offset + 3));
        entity.setArithInd(cursor.getInt(offset + 4));
        entity.setModule(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExponent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExpDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCheckSum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EmvCapk entity, long rowId) {
        // The new row id is the id itself, since id is the INTEGER PRIMARY KEY; storing it lets
        // later updates and deletes of this object find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EmvCapk entity) {
        // A null entity yields null rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EmvCapk entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
