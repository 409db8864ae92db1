/*
 * Holds one shared helper for FailTrans rows, created on the first getInstance call; it adds no
 * methods beyond its base class.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.FailTrans;

public class FailTransHelper extends BaseDaoHelper {

    private static class LazyHolder {
        public static final FailTransHelper INSTANCE = new FailTransHelper(FailTrans.class);
    }

    public static FailTransHelper getInstance() {
        return FailTransHelper.LazyHolder.INSTANCE;
    }

    public FailTransHelper(Class entityClass) {
        super(entityClass);
    }

}
