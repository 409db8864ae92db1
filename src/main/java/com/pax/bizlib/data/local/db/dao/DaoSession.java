/*
 * Holds one DAO for each entity table on a shared database, each built on its own copy of a
 * configuration taken from the given map. The constructor clones each config, gives the copy an
 * identity scope of the requested type, creates the DAO with this session, and registers it under
 * its entity class. clear() empties all of those scopes. DAOs that join across tables, such as
 * CardRangeDao, reach their partner DAOs through the getters here.
 */
package com.pax.bizlib.data.local.db.dao;

import com.pax.bizlib.data.entity.AcqIssuerRelation;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.CardBin;
import com.pax.bizlib.data.entity.CardBinBlack;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.ClssTornLog;
import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.entity.EmvCapk;
import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.entity.ZipPackage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the map's configs; the identity scopes live in these copies, so
     * sessions built from the same map do not share cached entities.
     */
    private final DaoConfig acqIssuerRelationDaoConfig;
    private final DaoConfig acquirerDaoConfig;
    private final DaoConfig cardBinDaoConfig;
    private final DaoConfig cardBinBlackDaoConfig;
    private final DaoConfig cardRangeDaoConfig;
    private final DaoConfig clssTornLogDaoConfig;
    private final DaoConfig emvAidDaoConfig;
    private final DaoConfig emvCapkDaoConfig;
    private final DaoConfig failTransDaoConfig;
    private final DaoConfig gprsConfigDaoConfig;
    private final DaoConfig issuerDaoConfig;
    private final DaoConfig transDataDaoConfig;
    private final DaoConfig transTotalDaoConfig;
    private final DaoConfig zipPackageDaoConfig;

    /**
     * One DAO per entity class, created once in the constructor and never replaced.
     */
    private final AcqIssuerRelationDao acqIssuerRelationDao;
    private final AcquirerDao acquirerDao;
    private final CardBinDao cardBinDao;
    private final CardBinBlackDao cardBinBlackDao;
    private final CardRangeDao cardRangeDao;
    private final ClssTornLogDao clssTornLogDao;
    private final EmvAidDao emvAidDao;
    private final EmvCapkDao emvCapkDao;
    private final FailTransDao failTransDao;
    private final GprsConfigDao gprsConfigDao;
    private final IssuerDao issuerDao;
    private final TransDataDao transDataDao;
    private final TransTotalDao transTotalDao;
    private final ZipPackageDao zipPackageDao;

    /**
     * daoConfigMap must hold an entry for each of the fourteen DAO classes listed below, because
     * every entry is looked up and cloned.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that the DAOs created below will use.
        super(db);

        // Cloning before initIdentityScope leaves the map's config unchanged, so the same map can
        // seed further sessions.
        acqIssuerRelationDaoConfig = daoConfigMap.get(AcqIssuerRelationDao.class).clone();
        // The type decides the caching, for example IdentityScopeType.Session keeps loaded
        // entities by key while None keeps none.
        acqIssuerRelationDaoConfig.initIdentityScope(type);

        acquirerDaoConfig = daoConfigMap.get(AcquirerDao.class).clone();
        acquirerDaoConfig.initIdentityScope(type);

        cardBinDaoConfig = daoConfigMap.get(CardBinDao.class).clone();
        cardBinDaoConfig.initIdentityScope(type);

        cardBinBlackDaoConfig = daoConfigMap.get(CardBinBlackDao.class).clone();
        cardBinBlackDaoConfig.initIdentityScope(type);

        cardRangeDaoConfig = daoConfigMap.get(CardRangeDao.class).clone();
        cardRangeDaoConfig.initIdentityScope(type);

        clssTornLogDaoConfig = daoConfigMap.get(ClssTornLogDao.class).clone();
        clssTornLogDaoConfig.initIdentityScope(type);

        emvAidDaoConfig = daoConfigMap.get(EmvAidDao.class).clone();
        emvAidDaoConfig.initIdentityScope(type);

        emvCapkDaoConfig = daoConfigMap.get(EmvCapkDao.class).clone();
        emvCapkDaoConfig.initIdentityScope(type);

        failTransDaoConfig = daoConfigMap.get(FailTransDao.class).clone();
        failTransDaoConfig.initIdentityScope(type);

        gprsConfigDaoConfig = daoConfigMap.get(GprsConfigDao.class).clone();
        gprsConfigDaoConfig.initIdentityScope(type);

        issuerDaoConfig = daoConfigMap.get(IssuerDao.class).clone();
        issuerDaoConfig.initIdentityScope(type);

        transDataDaoConfig = daoConfigMap.get(TransDataDao.class).clone();
        transDataDaoConfig.initIdentityScope(type);

        transTotalDaoConfig = daoConfigMap.get(TransTotalDao.class).clone();
        transTotalDaoConfig.initIdentityScope(type);

        zipPackageDaoConfig = daoConfigMap.get(ZipPackageDao.class).clone();
        zipPackageDaoConfig.initIdentityScope(type);

        // DAOs are created after all configs are prepared. Construction order does not matter for
        // joins: CardRangeDao is built before issuerDao but only calls getIssuerDao() when it runs
        // a query.
        acqIssuerRelationDao = new AcqIssuerRelationDao(acqIssuerRelationDaoConfig, this);
        acquirerDao = new AcquirerDao(acquirerDaoConfig, this);
        cardBinDao = new CardBinDao(cardBinDaoConfig, this);
        cardBinBlackDao = new CardBinBlackDao(cardBinBlackDaoConfig, this);
        cardRangeDao = new CardRangeDao(cardRangeDaoConfig, this);
        clssTornLogDao = new ClssTornLogDao(clssTornLogDaoConfig, this);
        emvAidDao = new EmvAidDao(emvAidDaoConfig, this);
        emvCapkDao = new EmvCapkDao(emvCapkDaoConfig, this);
        failTransDao = new FailTransDao(failTransDaoConfig, this);
        gprsConfigDao = new GprsConfigDao(gprsConfigDaoConfig, this);
        issuerDao = new IssuerDao(issuerDaoConfig, this);
        transDataDao = new TransDataDao(transDataDaoConfig, this);
        transTotalDao = new TransTotalDao(transTotalDaoConfig, this);
        zipPackageDao = new ZipPackageDao(zipPackageDaoConfig, this);

        // Registering by entity class lets the generic AbstractDaoSession operations pick the
        // right DAO from an object's class.
        registerDao(AcqIssuerRelation.class, acqIssuerRelationDao);
        registerDao(Acquirer.class, acquirerDao);
        registerDao(CardBin.class, cardBinDao);
        registerDao(CardBinBlack.class, cardBinBlackDao);
        registerDao(CardRange.class, cardRangeDao);
        registerDao(ClssTornLog.class, clssTornLogDao);
        registerDao(EmvAid.class, emvAidDao);
        registerDao(EmvCapk.class, emvCapkDao);
        registerDao(FailTrans.class, failTransDao);
        registerDao(GprsConfig.class, gprsConfigDao);
        registerDao(Issuer.class, issuerDao);
        registerDao(TransData.class, transDataDao);
        registerDao(TransTotal.class, transTotalDao);
        registerDao(ZipPackage.class, zipPackageDao);
    }
    
    /**
     * Drops every cached entity in each identity scope, so later loads build fresh objects from
     * the database. Stored rows and objects already handed out are not changed.
     */
    public void clear() {
        acqIssuerRelationDaoConfig.clearIdentityScope();
        acquirerDaoConfig.clearIdentityScope();
        cardBinDaoConfig.clearIdentityScope();
        cardBinBlackDaoConfig.clearIdentityScope();
        cardRangeDaoConfig.clearIdentityScope();
        clssTornLogDaoConfig.clearIdentityScope();
        emvAidDaoConfig.clearIdentityScope();
        emvCapkDaoConfig.clearIdentityScope();
        failTransDaoConfig.clearIdentityScope();
        gprsConfigDaoConfig.clearIdentityScope();
        issuerDaoConfig.clearIdentityScope();
        transDataDaoConfig.clearIdentityScope();
        transTotalDaoConfig.clearIdentityScope();
        zipPackageDaoConfig.clearIdentityScope();
    }

    public AcqIssuerRelationDao getAcqIssuerRelationDao() {
        return acqIssuerRelationDao;
    }

    public AcquirerDao getAcquirerDao() {
        return acquirerDao;
    }

    public CardBinDao getCardBinDao() {
        return cardBinDao;
    }

    public CardBinBlackDao getCardBinBlackDao() {
        return cardBinBlackDao;
    }

    public CardRangeDao getCardRangeDao() {
        return cardRangeDao;
    }

    public ClssTornLogDao getClssTornLogDao() {
        return clssTornLogDao;
    }

    public EmvAidDao getEmvAidDao() {
        return emvAidDao;
    }

    public EmvCapkDao getEmvCapkDao() {
        return emvCapkDao;
    }

    public FailTransDao getFailTransDao() {
        return failTransDao;
    }

    public GprsConfigDao getGprsConfigDao() {
        return gprsConfigDao;
    }

    /**
     * CardRangeDao uses this DAO's columns and reader in its deep queries.
     */
    public IssuerDao getIssuerDao() {
        return issuerDao;
    }

    public TransDataDao getTransDataDao() {
        return transDataDao;
    }

    public TransTotalDao getTransTotalDao() {
        return transTotalDao;
    }

    public ZipPackageDao getZipPackageDao() {
        return zipPackageDao;
    }

}
