/*
 * Maps CardBinBlack entities to the card_bin_black table, whose only column is an auto-increment
 * id. greenDAO's AbstractDao calls bindValues to fill statements and readKey and readEntity to
 * turn cursor rows into entities. It calls updateKeyAfterInsert to give a newly inserted entity
 * its row id. Each stored row therefore carries nothing but its key.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.CardBinBlack;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "card_bin_black".
 */
public class CardBinBlackDao extends AbstractDao<CardBinBlack, Long> {

    public static final String TABLENAME = "card_bin_black";

    /**
     * Properties of entity CardBinBlack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The single property is the primary key at index 0, matching the lone column in
         * createTable and offset+0 in the readers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
    }


    public CardBinBlackDao(DaoConfig config) {
        super(config);
    }

    public CardBinBlackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With id as the only column, inserting an entity whose id is null creates a row that
        // holds just the next AUTOINCREMENT value.
        db.execSQL("CREATE TABLE " + constraint + "\"card_bin_black\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"card_bin_black\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CardBinBlack entity) {
        // Clearing drops any id left bound from an earlier entity; a null id then stays NULL and
        // SQLite picks the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CardBinBlack entity) {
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
    public CardBinBlack readEntity(Cursor cursor, int offset) {
        // The whole row is the key, so the entity is built from offset+0 alone, and a NULL becomes
        // a null id.
        CardBinBlack entity = new CardBinBlack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CardBinBlack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(CardBinBlack entity, long rowId) {
        // Since id is the entity's only field, setting it here is the only change an insert makes
        // to the object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CardBinBlack entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CardBinBlack entity) {
        // An entity that was never stored has a null id and returns false, which greenDAO's save()
        // uses to choose insert over update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
