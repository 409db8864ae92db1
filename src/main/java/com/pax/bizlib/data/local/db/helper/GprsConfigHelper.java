/*
 * Gives one shared helper, built on the first getInstance call, for GprsConfig rows and finds a
 * single configuration by name.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.local.db.dao.GprsConfigDao;

public class GprsConfigHelper extends BaseDaoHelper {

    private static class LazyHolder {
        public static final GprsConfigHelper INSTANCE = new GprsConfigHelper(GprsConfig.class);
    }

    public static GprsConfigHelper getInstance() {
        return GprsConfigHelper.LazyHolder.INSTANCE;
    }

    public GprsConfigHelper(Class entityClass) {
        super(entityClass);
    }

    /**
     * Matches the Name column exactly; unique() gives null when nothing matches.
     */
    public final GprsConfig findGprsConfig(String name) {
        return (GprsConfig)getNoSessionQuery().where(GprsConfigDao.Properties.Name.eq(name)).unique();
    }
}
