/*
 * Opens the app's database and keeps the greenDAO session, open helper and database handle in one
 * process-wide instance. init must run before any getter, because each getter returns null until
 * then.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.local.db.dao.DaoMaster;
import com.pax.bizlib.data.local.db.dao.DaoSession;
import com.pax.bizlib.data.local.db.helper.upgrade.migration.MySQLiteOpenHelper;
import com.pax.commonlib.application.BaseApplication;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {

    private static class LazyHolder {
        public static final DaoManager INSTANCE = new DaoManager();
    }

    public static DaoManager getInstance() {
        return DaoManager.LazyHolder.INSTANCE;
    }

    private DaoSession daoSession;

    private DaoMaster.OpenHelper openHelper;
    private Database db;

    private DaoManager() {

    }

    //1.数据库管理
    public void init() {
        // Opens or creates data.db for writing and builds the session from it. It then turns on
        // greenDAO's global logging of SQL and bound values for every query builder. A second call
        // replaces all three fields.
        openHelper = new MySQLiteOpenHelper(BaseApplication.getAppContext(), "data.db", null);
        db = openHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoMaster.OpenHelper getOpenHelper() {
        return openHelper;
    }

    public Database getDatabase() {
        return db;
    }

}
