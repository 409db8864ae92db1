/*
 * Gives database access to Acquirer rows through one shared helper, built on the first getInstance
 * call, and finds a single acquirer by its name.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.local.db.dao.AcquirerDao;

public class AcquirerDbHelper extends BaseDaoHelper {

    private static class LazyHolder {
        public static final AcquirerDbHelper INSTANCE = new AcquirerDbHelper(Acquirer.class);
    }

    public static AcquirerDbHelper getInstance() {
        return AcquirerDbHelper.LazyHolder.INSTANCE;
    }

    public AcquirerDbHelper(Class entityClass) {
        super(entityClass);
    }

    /**
     * Matches the Name column exactly; unique() yields null when no row matches.
     */
    public final Acquirer findAcquirer(String name) {
        return (Acquirer)getNoSessionQuery().where(AcquirerDao.Properties.Name.eq(name)).unique();
    }
}
