/*
 * Stores and reads EMV AID entries through one shared helper created on the first getInstance
 * call. Lookups by AID use a query built by the base class, while the list methods pass through to
 * the singleton's loadAll, deleteAll and insert.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.local.db.dao.EmvAidDao;

import java.util.List;

public class EmvAidDbHelper extends BaseDaoHelper {

    private static class LazyHolder {
        public static final EmvAidDbHelper INSTANCE = new EmvAidDbHelper(EmvAid.class);
    }

    public static EmvAidDbHelper getInstance() {
        return EmvAidDbHelper.LazyHolder.INSTANCE;
    }

    public EmvAidDbHelper(Class entityClass) {
        super(entityClass);
    }

    /**
     * Returns null for a null or empty aid without querying; otherwise it matches the Aid column
     * exactly.
     */
    public final EmvAid findAID(String aid) {
        if (aid != null && !aid.isEmpty()) {
            return (EmvAid)getNoSessionQuery().where(EmvAidDao.Properties.Aid.eq(aid)).unique();
        } else {
            return null;
        }
    }

    public List<EmvAid> findAllAid() {
        return EmvAidDbHelper.getInstance().loadAll();
    }

    public void deleteAllAid() {
        EmvAidDbHelper.getInstance().deleteAll();
    }

    public boolean insertAid(List<EmvAid> aidList) {
        return EmvAidDbHelper.getInstance().insert(aidList);
    }
}
