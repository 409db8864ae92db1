package com.pax.bizlib.data.local.db.helper;

import com.pax.commonlib.utils.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Reads and writes one entity type through its DAO in the session DaoManager opened. The write
 * operations report a database error as false instead of throwing.
 */
public class BaseDaoHelper<T> {
    private static final String TAG = "BaseDaoHelper";

    private final Class<T> entityClass;

    public BaseDaoHelper(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    @SuppressWarnings("unchecked")
    private AbstractDao<T, ?> getDao() {
        return (AbstractDao<T, ?>) DaoManager.getInstance().getDaoSession().getDao(entityClass);
    }

    /**
     * @return a query over this helper's table; the rows it loads are attached to the session, so
     * their relations resolve
     */
    protected QueryBuilder<T> getNoSessionQuery() {
        return getDao().queryBuilder();
    }

    protected Database getDatabase() {
        return DaoManager.getInstance().getDatabase();
    }

    public List<T> loadAll() {
        return getDao().loadAll();
    }

    /**
     * Inserts the entity and gives it its new id.
     */
    public boolean insert(T entity) {
        try {
            getDao().insert(entity);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "insert", e);
            return false;
        }
    }

    /**
     * Inserts all entities in one database transaction: either all are stored or none is.
     */
    public boolean insert(List<T> entities) {
        try {
            getDao().insertInTx(entities);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "insert", e);
            return false;
        }
    }

    public boolean update(T entity) {
        try {
            getDao().update(entity);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "update", e);
            return false;
        }
    }

    public boolean delete(T entity) {
        try {
            getDao().delete(entity);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "delete", e);
            return false;
        }
    }

    protected boolean deleteEntities(List<T> entities) {
        try {
            getDao().deleteInTx(entities);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "delete", e);
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            getDao().deleteAll();
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "deleteAll", e);
            return false;
        }
    }
}
