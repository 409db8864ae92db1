/*
 * Maps Acquirer entities to the acquirer table, which holds an auto-increment key and a required,
 * unique name. greenDAO's AbstractDao uses bindValues when writing and readKey and readEntity when
 * reading cursor rows. After an insert it uses updateKeyAfterInsert to copy the new key into the
 * entity.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.Acquirer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "acquirer".
 */
public class AcquirerDao extends AbstractDao<Acquirer, Long> {

    public static final String TABLENAME = "acquirer";

    /**
     * Properties of entity Acquirer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property names differ from column names: id is stored in acquirer_id and name in
         * acquirer_name. Queries built from these properties use the column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "acquirer_id");
        public final static Property Name = new Property(1, String.class, "name", false, "acquirer_name");
    }


    public AcquirerDao(DaoConfig config) {
        super(config);
    }

    public AcquirerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE makes an insert with a name that is already stored fail, and NOT NULL rejects a
        // row without a name.
        db.execSQL("CREATE TABLE " + constraint + "\"acquirer\" (" + //
                "\"acquirer_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"acquirer_name\" TEXT NOT NULL UNIQUE );"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"acquirer\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Acquirer entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The name is bound without a null check, which matches the NOT NULL column: an entity
        // with a null name cannot be stored.
        stmt.bindString(2, entity.getName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Acquirer entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Acquirer readEntity(Cursor cursor, int offset) {
        // The name is read without an isNull check because the table never holds a NULL name.
        Acquirer entity = new Acquirer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Acquirer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Acquirer entity, long rowId) {
        // Copies the row id SQLite generated, so a new Acquirer carries its key as soon as insert
        // returns.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Acquirer entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Acquirer entity) {
        // A null entity throws NullPointerException here, whereas getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
