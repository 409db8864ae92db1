/*
 * Links one acquirer to one issuer through two id columns and resolves each side lazily through
 * the greenDAO session attached by __setDaoSession. Each getter compares its cached key with the
 * current id and loads from the matching DAO only when they differ, so changing acquirer_id or
 * issuer_id directly makes the next get reload. The object setters go the other way, writing the
 * object, its id and the cached key together so no load is needed.
 */
package com.pax.bizlib.data.entity;

import com.pax.bizlib.data.local.db.dao.AcquirerDao;
import com.pax.bizlib.data.local.db.dao.DaoSession;
import com.pax.bizlib.data.local.db.dao.IssuerDao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * Binds an issuer to the acquirer that takes its cards. Both sides are to-one relations through
 * acquirer_id and issuer_id.
 */
public class AcqIssuerRelation implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private long acquirer_id;
    private long issuer_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Acquirer acquirer;
    /**
     * Key of the cached acquirer; null means none loaded yet, as after the three-id constructor.
     */
    private Long acquirer__resolvedKey;

    private Issuer issuer;
    private Long issuer__resolvedKey;

    public AcqIssuerRelation() {
    }

    /**
     * Both setters unbox getId(), so an acquirer or issuer that has no id yet throws
     * NullPointerException here.
     */
    public AcqIssuerRelation(Acquirer acquirer, Issuer issuer) {
        setAcquirer(acquirer);
        setIssuer(issuer);
    }

    public AcqIssuerRelation(Long id, long acquirer_id, long issuer_id) {
        this.id = id;
        this.acquirer_id = acquirer_id;
        this.issuer_id = issuer_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAcquirer_id() {
        return acquirer_id;
    }

    public void setAcquirer_id(long acquirer_id) {
        this.acquirer_id = acquirer_id;
    }

    public long getIssuer_id() {
        return issuer_id;
    }

    public void setIssuer_id(long issuer_id) {
        this.issuer_id = issuer_id;
    }

    /** To-one relationship, resolved on first access. */
    public Acquirer getAcquirer() {
        long __key = this.acquirer_id;
        // Example: acquirer_id 5 with key null loads acquirer 5 and caches key 5; after
        // setAcquirer_id(7) the key 5 no longer matches, so acquirer 7 is loaded.
        if (acquirer__resolvedKey == null || !acquirer__resolvedKey.equals(__key)) {
            // daoSession is transient, so a deserialized copy has none and throws here once a load
            // is needed, yet still returns a cached object whose key matches.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AcquirerDao targetDao = daoSession.getAcquirerDao();
            // The load runs outside the lock, so two threads may both load, but the object and its
            // key are always written as a pair.
            Acquirer acquirerNew = targetDao.load(__key);
            synchronized (this) {
                acquirer = acquirerNew;
                acquirer__resolvedKey = __key;
            }
        }
        return acquirer;
    }

    public void setAcquirer(Acquirer acquirer) {
        if (acquirer == null) {
            throw new DaoException("To-one property 'acquirer_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.acquirer = acquirer;
            acquirer_id = acquirer.getId();
            acquirer__resolvedKey = acquirer_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Issuer getIssuer() {
        long __key = this.issuer_id;
        if (issuer__resolvedKey == null || !issuer__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IssuerDao targetDao = daoSession.getIssuerDao();
            Issuer issuerNew = targetDao.load(__key);
            synchronized (this) {
                issuer = issuerNew;
                issuer__resolvedKey = __key;
            }
        }
        return issuer;
    }

    public void setIssuer(Issuer issuer) {
        if (issuer == null) {
            throw new DaoException("To-one property 'issuer_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.issuer = issuer;
            issuer_id = issuer.getId();
            issuer__resolvedKey = issuer_id;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
