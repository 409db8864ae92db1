/*
 * Maps ClssTornLog entities to the clss_torn_log table, which stores nothing but an auto-increment
 * id. The AbstractDao base calls bindValues, readKey, readEntity and updateKeyAfterInsert in turn
 * as entities are written, read and inserted. As a result, an entity's id is its whole stored
 * state.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.ClssTornLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "clss_torn_log".
 */
public class ClssTornLogDao extends AbstractDao<ClssTornLog, Long> {

    public static final String TABLENAME = "clss_torn_log";

    /**
     * Properties of entity ClssTornLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property sits at index 0 in column "id", the only column the table has.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
    }


    public ClssTornLogDao(DaoConfig config) {
        super(config);
    }

    public ClssTornLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A single INTEGER PRIMARY KEY AUTOINCREMENT column means each insert with a null id
        // yields a row holding only a newly assigned key.
        db.execSQL("CREATE TABLE " + constraint + "\"clss_torn_log\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"clss_torn_log\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClssTornLog entity) {
        // Clearing stops an id bound for a previous entity from leaking into this statement when
        // this entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClssTornLog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClssTornLog readEntity(Cursor cursor, int offset) {
        // Builds the entity from the key column alone; a NULL at offset+0 becomes a null id.
        ClssTornLog entity = new ClssTornLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClssTornLog entity, int offset) {
        // Refills an existing object in place by overwriting its id with the row's value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClssTornLog entity, long rowId) {
        // After insert the entity takes the row id SQLite returned, e.g. 3, so it now maps to row
        // 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClssTornLog entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClssTornLog entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
