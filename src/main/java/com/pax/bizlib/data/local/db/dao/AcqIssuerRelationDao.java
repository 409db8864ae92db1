/*
 * Maps AcqIssuerRelation entities to the acq_issuer_relation table, whose rows pair an acquirer id
 * with an issuer id under an auto-increment key. greenDAO's AbstractDao calls bindValues to fill
 * insert and update statements and readKey and readEntity to build entities from cursor rows. It
 * calls updateKeyAfterInsert to copy the generated key back. This DAO also keeps the DaoSession it
 * was built with and hands it to each entity that greenDAO attaches.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.AcqIssuerRelation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "acq_issuer_relation".
 */
public class AcqIssuerRelationDao extends AbstractDao<AcqIssuerRelation, Long> {

    public static final String TABLENAME = "acq_issuer_relation";

    /**
     * Properties of entity AcqIssuerRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indexes 0, 1 and 2 match the column order in createTable and the cursor offsets used by
         * readEntity. The key maps to the lowercase column "id", while the other two map to
         * uppercase column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Acquirer_id = new Property(1, long.class, "acquirer_id", false, "ACQUIRER_ID");
        public final static Property Issuer_id = new Property(2, long.class, "issuer_id", false, "ISSUER_ID");
    }

    /**
     * Set only by the two-argument constructor; with the config-only constructor it stays null,
     * and attachEntity then passes null to the entity.
     */
    private DaoSession daoSession;


    public AcqIssuerRelationDao(DaoConfig config) {
        super(config);
    }

    public AcqIssuerRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing; with false it raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"acq_issuer_relation\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACQUIRER_ID\" INTEGER NOT NULL ," + // 1: acquirer_id
                "\"ISSUER_ID\" INTEGER NOT NULL );"); // 2: issuer_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"acq_issuer_relation\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AcqIssuerRelation entity) {
        // A compiled statement can be reused across entities, so clearing first stops an id bound
        // for an earlier entity from staying in place when this entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns the next row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAcquirer_id());
        stmt.bindLong(3, entity.getIssuer_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AcqIssuerRelation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAcquirer_id());
        stmt.bindLong(3, entity.getIssuer_id());
    }

    @Override
    protected final void attachEntity(AcqIssuerRelation entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, giving it this DAO's session each
        // time greenDAO loads or inserts it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index where this entity's columns begin in the cursor row, so the same
        // code can read them from a wider row; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AcqIssuerRelation readEntity(Cursor cursor, int offset) {
        // Both id pair columns are NOT NULL, so they are read as plain longs without an isNull
        // check.
        AcqIssuerRelation entity = new AcqIssuerRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // acquirer_id
            cursor.getLong(offset + 2) // issuer_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AcqIssuerRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAcquirer_id(cursor.getLong(offset + 1));
        entity.setIssuer_id(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AcqIssuerRelation entity, long rowId) {
        // The row id SQLite assigned, for example 7, is written into the entity so that later
        // updates or deletes of this object target row 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AcqIssuerRelation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AcqIssuerRelation entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
