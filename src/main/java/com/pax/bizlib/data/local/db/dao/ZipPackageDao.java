/*
 * Maps the ZipPackage entity to the SQLite table zip_package through greenDAO's AbstractDao, with
 * the Long key stored in the column zip_package_id. Property ordinals 0–5 set the 1-based
 * parameter positions in bindValues (ordinal + 1) and the cursor offsets in readKey and both
 * readEntity methods, so all of them must change together. AbstractDao writes rows through
 * bindValues, reads them back through readEntity, and copies the generated key into the entity
 * with updateKeyAfterInsert. product_code is UNIQUE, and ZIP_TENURE is the only column declared
 * NOT NULL.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.ZipPackage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "zip_package".
*/
public class ZipPackageDao extends AbstractDao<ZipPackage, Long> {

    /**
     * createTable and dropTable spell the table name out literally, so they have to be changed
     * along with this constant.
     */
    public static final String TABLENAME = "zip_package";

    /**
     * Properties of entity ZipPackage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The entity field id maps to the column zip_package_id, so raw SQL must use that column
         * name, not id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "zip_package_id");
        public final static Property ProductCode = new Property(1, String.class, "productCode", false, "product_code");
        public final static Property ProductWording = new Property(2, String.class, "productWording", false, "PRODUCT_WORDING");
        public final static Property InterestIndex = new Property(3, String.class, "interestIndex", false, "INTEREST_INDEX");
        public final static Property InterestWording = new Property(4, String.class, "interestWording", false, "INTEREST_WORDING");
        /**
         * zipTenure is a primitive int, so it is always bound and is read back with getInt.
         */
        public final static Property ZipTenure = new Property(5, int.class, "zipTenure", false, "ZIP_TENURE");
    }


    public ZipPackageDao(DaoConfig config) {
        super(config);
    }
    
    public ZipPackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, "IF NOT EXISTS " makes a repeated call harmless instead of
        // failing on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // product_code is UNIQUE, so inserting a second row with the same non-null code fails with
        // a constraint error, while SQLite still allows several rows whose code is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"zip_package\" (" + //
                "\"zip_package_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"product_code\" TEXT UNIQUE ," + // 1: productCode
                "\"PRODUCT_WORDING\" TEXT," + // 2: productWording
                "\"INTEREST_INDEX\" TEXT," + // 3: interestIndex
                "\"INTEREST_WORDING\" TEXT," + // 4: interestWording
                "\"ZIP_TENURE\" INTEGER NOT NULL );"); // 5: zipTenure
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, "IF EXISTS " avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"zip_package\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZipPackage entity) {
        // Cleared first so that a null string field, which is skipped below, binds NULL instead of
        // the value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so that AUTOINCREMENT assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(2, productCode);
        }
 
        String productWording = entity.getProductWording();
        if (productWording != null) {
            stmt.bindString(3, productWording);
        }
 
        String interestIndex = entity.getInterestIndex();
        if (interestIndex != null) {
            stmt.bindString(4, interestIndex);
        }
 
        String interestWording = entity.getInterestWording();
        if (interestWording != null) {
            stmt.bindString(5, interestWording);
        }
        // Parameter 6 is ordinal 5, ZIP_TENURE; it is always bound because an int cannot be null.
        stmt.bindLong(6, entity.getZipTenure());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; its positions must
     * match that overload exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZipPackage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(2, productCode);
        }
 
        String productWording = entity.getProductWording();
        if (productWording != null) {
            stmt.bindString(3, productWording);
        }
 
        String interestIndex = entity.getInterestIndex();
        if (interestIndex != null) {
            stmt.bindString(4, interestIndex);
        }
 
        String interestWording = entity.getInterestWording();
        if (interestWording != null) {
            stmt.bindString(5, interestWording);
        }
        stmt.bindLong(6, entity.getZipTenure());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and a NULL key returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZipPackage readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 5 in ordinal order; the key and the four text columns
        // come back as null when NULL, and zipTenure is read directly as an int.
        ZipPackage entity = new ZipPackage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productWording
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // interestIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // interestWording
            cursor.getInt(offset + 5) // zipTenure
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZipPackage entity, int offset) {
        // Refills an existing entity from the same offsets the constructor-based readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductWording(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInterestIndex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInterestWording(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipTenure(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ZipPackage entity, long rowId) {
        // Stores the SQLite row id, which for an INTEGER PRIMARY KEY is zip_package_id itself,
        // back into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZipPackage entity) {
        // Returns null for a null entity rather than calling getId on it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ZipPackage entity) {
        // The entity must be non-null; the result is true once an id exists.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the generated key back into inserted entities.
        return true;
    }
    
}
