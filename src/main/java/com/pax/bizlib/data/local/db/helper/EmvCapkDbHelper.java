/*
 * Stores and reads EMV CAPK entries through one shared helper created on the first getInstance
 * call. The bulk methods pass through to the singleton's loadAll, deleteAll and insert, whichever
 * instance they are called on.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.EmvCapk;
import com.pax.bizlib.data.local.db.dao.EmvCapkDao;

import java.util.List;

public class EmvCapkDbHelper extends BaseDaoHelper {

    private static class LazyHolder {
        public static final EmvCapkDbHelper INSTANCE = new EmvCapkDbHelper(EmvCapk.class);
    }

    public static EmvCapkDbHelper getInstance() {
        return EmvCapkDbHelper.LazyHolder.INSTANCE;
    }

    public EmvCapkDbHelper(Class entityClass) {
        super(entityClass);
    }

    /**
     * A null or empty rid returns null without a query; otherwise the RID column must match
     * exactly, and unique() expects at most one row.
     */
    public final EmvCapk findCAPK(String rid) {
        if (rid != null && !rid.isEmpty()) {
            return (EmvCapk)getNoSessionQuery().where(EmvCapkDao.Properties.RID.eq(rid)).unique();
        } else {
            return null;
        }
    }

    public List<EmvCapk> findAllCapk() {
        return EmvCapkDbHelper.getInstance().loadAll();
    }

    public void deleteAllCapkParams() {
        EmvCapkDbHelper.getInstance().deleteAll();
    }

    public boolean insertCapk(List<EmvCapk> list) {
        return EmvCapkDbHelper.getInstance().insert(list);
    }
}
