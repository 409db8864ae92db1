/*
 * Defines the version 1 schema of fourteen DAO classes. The static createAllTables and
 * dropAllTables run each DAO's createTable or dropTable in one fixed list. The constructor
 * registers every DAO class with the base class so it builds a config for each one against this
 * database, and newSession hands those configs to a DaoSession. OpenHelper ties the schema to
 * Android's open-helper lifecycle by creating every table when the database is new.
 */
package com.pax.bizlib.data.local.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the base class and the open helper; raising it makes SQLiteOpenHelper take
     * the upgrade path for databases created at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, the first table that already exists raises an error, leaving the
        // tables before it created and those after it not created unless the caller wraps this
        // call in a transaction.
        AcqIssuerRelationDao.createTable(db, ifNotExists);
        AcquirerDao.createTable(db, ifNotExists);
        CardBinDao.createTable(db, ifNotExists);
        CardBinBlackDao.createTable(db, ifNotExists);
        CardRangeDao.createTable(db, ifNotExists);
        ClssTornLogDao.createTable(db, ifNotExists);
        EmvAidDao.createTable(db, ifNotExists);
        EmvCapkDao.createTable(db, ifNotExists);
        FailTransDao.createTable(db, ifNotExists);
        GprsConfigDao.createTable(db, ifNotExists);
        IssuerDao.createTable(db, ifNotExists);
        TransDataDao.createTable(db, ifNotExists);
        TransTotalDao.createTable(db, ifNotExists);
        ZipPackageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Covers the same fourteen tables as createAllTables; with ifExists true, missing tables
        // are skipped, so a partly built schema can still be cleared.
        AcqIssuerRelationDao.dropTable(db, ifExists);
        AcquirerDao.dropTable(db, ifExists);
        CardBinDao.dropTable(db, ifExists);
        CardBinBlackDao.dropTable(db, ifExists);
        CardRangeDao.dropTable(db, ifExists);
        ClssTornLogDao.dropTable(db, ifExists);
        EmvAidDao.dropTable(db, ifExists);
        EmvCapkDao.dropTable(db, ifExists);
        FailTransDao.dropTable(db, ifExists);
        GprsConfigDao.dropTable(db, ifExists);
        IssuerDao.dropTable(db, ifExists);
        TransDataDao.dropTable(db, ifExists);
        TransTotalDao.dropTable(db, ifExists);
        ZipPackageDao.dropTable(db, ifExists);
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, which both newSession overloads pass
     * to DaoSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AcqIssuerRelationDao.class);
        registerDaoClass(AcquirerDao.class);
        registerDaoClass(CardBinDao.class);
        registerDaoClass(CardBinBlackDao.class);
        registerDaoClass(CardRangeDao.class);
        registerDaoClass(ClssTornLogDao.class);
        registerDaoClass(EmvAidDao.class);
        registerDaoClass(EmvCapkDao.class);
        registerDaoClass(FailTransDao.class);
        registerDaoClass(GprsConfigDao.class);
        registerDaoClass(IssuerDao.class);
        registerDaoClass(TransDataDao.class);
        registerDaoClass(TransTotalDao.class);
        registerDaoClass(ZipPackageDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one in-memory object per key for the life of the session, so loading
        // the same row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None, under which every
        // load builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; an upgrade is
     * left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Fixes the version at SCHEMA_VERSION so every subclass opens the file with this
            // schema's version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a new, empty database, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }
}
