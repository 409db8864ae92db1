/*
 * Holds one shared helper for ClssTornLog rows, created when getInstance is first called; it adds
 * no queries beyond what its base class gives.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.ClssTornLog;

public class ClssTornLogDbHelper extends BaseDaoHelper {

    private static class LazyHolder {
        public static final ClssTornLogDbHelper INSTANCE = new ClssTornLogDbHelper(ClssTornLog.class);
    }

    public static ClssTornLogDbHelper getInstance() {
        return ClssTornLogDbHelper.LazyHolder.INSTANCE;
    }

    public ClssTornLogDbHelper(Class entityClass) {
        super(entityClass);
    }

}
