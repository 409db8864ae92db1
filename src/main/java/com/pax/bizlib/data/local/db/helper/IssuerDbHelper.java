/*
 * Keeps one shared helper for the issuer table and looks up an issuer by its name.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.db.dao.IssuerDao;

public class IssuerDbHelper extends BaseDaoHelper<Issuer> {

    private static class LazyHolder {
        public static final IssuerDbHelper INSTANCE = new IssuerDbHelper(Issuer.class);
    }

    public static IssuerDbHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public IssuerDbHelper(Class<Issuer> entityClass) {
        super(entityClass);
    }

    /**
     * @return the issuer of this name, or null when there is none
     */
    public final Issuer findIssuer(String name) {
        // unique() returns the single matching row or null; issuer_name is UNIQUE, so at most one
        // row can match.
        return getNoSessionQuery().where(IssuerDao.Properties.Name.eq(name)).unique();
    }
}
