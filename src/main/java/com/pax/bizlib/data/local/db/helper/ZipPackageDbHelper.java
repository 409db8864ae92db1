/*
 * Looks up zip instalment packages through greenDAO, splitting them by whether their interest
 * index is "002". Rows with that index are read by findZipZipPackage, and the rest by the W2B
 * finders and counter.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.ZipPackage;
import com.pax.bizlib.data.local.db.dao.ZipPackageDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ZipPackageDbHelper extends BaseDaoHelper  {
    private static final String SQL_AND = " AND ";

    private static class LazyHolder {
        public static final ZipPackageDbHelper INSTANCE = new ZipPackageDbHelper(ZipPackage.class);
    }

    public static ZipPackageDbHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public ZipPackageDbHelper(Class entityClass) {
        super(entityClass);
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws a DaoException when more
     * than one does.
     */
    public final ZipPackage findZipPackageByProductCode(String productCode) {
        return (ZipPackage)getNoSessionQuery()
                .where(ZipPackageDao.Properties.ProductCode.eq(productCode))
                .unique();
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric tenure; for example,
     * "12" matches tenure 12 among non-"002" rows.
     */
    public final ZipPackage findW2BZipPackageByZipTenure(String zipTenure) {
        return (ZipPackage)getNoSessionQuery()
                .where(ZipPackageDao.Properties.InterestIndex.notEq("002"))
                .where(ZipPackageDao.Properties.ZipTenure.eq(Integer.parseInt(zipTenure)))
                .unique();
    }

    /**
     * Rows without a tenure are skipped; the result is null when none remain, else the final row
     * of the unordered result.
     */
    public final ZipPackage findLastZipPackage() {
        List<ZipPackage> zipPackageList = getNoSessionQuery()
                .where(ZipPackageDao.Properties.ZipTenure.isNotNull())
                .list();

        return (zipPackageList != null && !zipPackageList.isEmpty())
                ? zipPackageList.get(zipPackageList.size() - 1)
                : null;
    }

    public final ZipPackage findZipZipPackage() {
        return (ZipPackage)getNoSessionQuery()
                .where(ZipPackageDao.Properties.InterestIndex.eq("002"))
                .unique();
    }

    public final List<ZipPackage> findW2BZipPackages() {
        QueryBuilder builder = getNoSessionQuery();
        // In SQL a NULL interest index never satisfies notEq, so such rows appear neither here nor
        // in findZipZipPackage.
        builder.where(ZipPackageDao.Properties.InterestIndex.notEq("002"));
        return (List<ZipPackage>)builder.list();
    }
    
    public final List findAllZipPackage() {
        return loadAll();
    }

    public final boolean deleteAllZipPackage() {
        List<ZipPackage> all = findAllZipPackage();
        // An empty table counts as success without calling deleteEntities.
        return (all.isEmpty()) || (deleteEntities(all));
    }

    /**
     * Loads every row just to take the list size.
     */
    public final long countAllZipPackages() {
        return findAllZipPackage().size();
    }

    public final long countAllW2BZipPackages() {
        return findW2BZipPackages().size();
    }
}
