/*
 * Maps CardBin entities to the card_bin table, which has a single auto-increment id column.
 * greenDAO's AbstractDao binds that id through bindValues when writing and reads it back through
 * readKey and readEntity. It uses updateKeyAfterInsert to store the generated id in the entity
 * after an insert.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.CardBin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "card_bin".
 */
public class CardBinDao extends AbstractDao<CardBin, Long> {

    public static final String TABLENAME = "card_bin";

    /**
     * Properties of entity CardBin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and column name "id" must agree with createTable and with the offset+0 reads
         * below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
    }


    public CardBinDao(DaoConfig config) {
        super(config);
    }

    public CardBinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The table has no column besides its key, so rows differ only by the AUTOINCREMENT id
        // they receive.
        db.execSQL("CREATE TABLE " + constraint + "\"card_bin\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"card_bin\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CardBin entity) {
        // Reset first because a reused statement could otherwise keep the previous entity's id
        // when this one has none.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 unbound for a null id stores NULL, which SQLite replaces with a new
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CardBin entity) {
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
    public CardBin readEntity(Cursor cursor, int offset) {
        // Only offset+0 is read, turning a NULL key into a null id and any other value into a
        // Long.
        CardBin entity = new CardBin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CardBin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(CardBin entity, long rowId) {
        // The generated row id is copied into the entity so the same object can later be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CardBin entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CardBin entity) {
        // Throws on a null entity, while getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
