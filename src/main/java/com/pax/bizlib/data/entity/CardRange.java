/*
 * Stores one card-number range: its bounds as text, length limits, a flag for each kind of
 * transaction its cards allow, and a link to an issuer. The flags are plain fields read through
 * get-prefixed accessors and, for saleAllowed, emiAllowed, cashAdvanceAllowed, voidAllowed and
 * tipAdjustAllowed, also through is-prefixed accessors that return the same field. The issuer is
 * resolved lazily through the greenDAO session set by __setDaoSession, with issuer_id as the
 * stored key and issuer__resolvedKey tracking which issuer is cached.
 */
package com.pax.bizlib.data.entity;

import com.pax.bizlib.data.local.db.dao.DaoSession;
import com.pax.bizlib.data.local.db.dao.IssuerDao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * A range of card numbers and what its cards may do. A PAN belongs to the range when its leading
 * digits lie between panRangeLow and panRangeHigh, compared over the length of each bound.
 */
public class CardRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String cardType;
    /**
     * issuerName is a separate text column; setIssuer does not update it, so it can differ from
     * the linked issuer.
     */
    private String issuerName;
    /**
     * Bounds are text, not numbers, so leading zeros and digit counts stay as entered; nothing
     * here checks that low does not exceed high.
     */
    private String panRangeLow;
    private String panRangeHigh;
    /**
     * Neither length is checked against the other or against the bounds in this class.
     */
    private int panLength;
    private int allowedCardLengthsMax;
    private boolean saleAllowed;
    private boolean emiAllowed;
    private boolean cashAdvanceAllowed;
    private boolean voidAllowed;
    private boolean preAuthAllowed;
    private boolean tipAdjustAllowed;
    private boolean pinByPassAllowed;
    private boolean manualPanEntry;
    /**
     * Stored key of the linked issuer; changing it with setIssuer_id keeps the old cached issuer
     * until getIssuer next sees the key differ.
     */
    private long issuer_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Issuer issuer;
    /**
     * Null until an issuer is loaded or set, which forces the first getIssuer to query the DAO.
     */
    private Long issuer__resolvedKey;

    public CardRange() {
    }

    /**
     * The full constructor sets issuer_id but no cached issuer, so the first getIssuer loads it
     * and needs a session.
     */
    public CardRange(Long id, String name, String cardType, String issuerName, String panRangeLow,
            String panRangeHigh, int panLength, int allowedCardLengthsMax,
            boolean saleAllowed, boolean emiAllowed, boolean cashAdvanceAllowed,
            boolean voidAllowed, boolean preAuthAllowed, boolean tipAdjustAllowed,
            boolean pinByPassAllowed, boolean manualPanEntry, long issuer_id) {
        this.id = id;
        this.name = name;
        this.cardType = cardType;
        this.issuerName = issuerName;
        this.panRangeLow = panRangeLow;
        this.panRangeHigh = panRangeHigh;
        this.panLength = panLength;
        this.allowedCardLengthsMax = allowedCardLengthsMax;
        this.saleAllowed = saleAllowed;
        this.emiAllowed = emiAllowed;
        this.cashAdvanceAllowed = cashAdvanceAllowed;
        this.voidAllowed = voidAllowed;
        this.preAuthAllowed = preAuthAllowed;
        this.tipAdjustAllowed = tipAdjustAllowed;
        this.pinByPassAllowed = pinByPassAllowed;
        this.manualPanEntry = manualPanEntry;
        this.issuer_id = issuer_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getPanRangeLow() {
        return panRangeLow;
    }

    public void setPanRangeLow(String panRangeLow) {
        this.panRangeLow = panRangeLow;
    }

    public String getPanRangeHigh() {
        return panRangeHigh;
    }

    public void setPanRangeHigh(String panRangeHigh) {
        this.panRangeHigh = panRangeHigh;
    }

    public int getPanLength() {
        return panLength;
    }

    public void setPanLength(int panLength) {
        this.panLength = panLength;
    }

    public int getAllowedCardLengthsMax() {
        return allowedCardLengthsMax;
    }

    public void setAllowedCardLengthsMax(int allowedCardLengthsMax) {
        this.allowedCardLengthsMax = allowedCardLengthsMax;
    }

    /**
     * Same field as isSaleAllowed; both accessor styles exist, so either name reads the current
     * flag.
     */
    public boolean getSaleAllowed() {
        return saleAllowed;
    }

    public void setSaleAllowed(boolean saleAllowed) {
        this.saleAllowed = saleAllowed;
    }

    public boolean getEmiAllowed() {
        return emiAllowed;
    }

    public void setEmiAllowed(boolean emiAllowed) {
        this.emiAllowed = emiAllowed;
    }

    public boolean getCashAdvanceAllowed() {
        return cashAdvanceAllowed;
    }

    public void setCashAdvanceAllowed(boolean cashAdvanceAllowed) {
        this.cashAdvanceAllowed = cashAdvanceAllowed;
    }

    public boolean getVoidAllowed() {
        return voidAllowed;
    }

    public void setVoidAllowed(boolean voidAllowed) {
        this.voidAllowed = voidAllowed;
    }

    public boolean getPreAuthAllowed() {
        return preAuthAllowed;
    }

    public void setPreAuthAllowed(boolean preAuthAllowed) {
        this.preAuthAllowed = preAuthAllowed;
    }

    public boolean getTipAdjustAllowed() {
        return tipAdjustAllowed;
    }

    public void setTipAdjustAllowed(boolean tipAdjustAllowed) {
        this.tipAdjustAllowed = tipAdjustAllowed;
    }

    public boolean getPinByPassAllowed() {
        return pinByPassAllowed;
    }

    public void setPinByPassAllowed(boolean pinByPassAllowed) {
        this.pinByPassAllowed = pinByPassAllowed;
    }

    public boolean getManualPanEntry() {
        return manualPanEntry;
    }

    public void setManualPanEntry(boolean manualPanEntry) {
        this.manualPanEntry = manualPanEntry;
    }

    public long getIssuer_id() {
        return issuer_id;
    }

    public void setIssuer_id(long issuer_id) {
        this.issuer_id = issuer_id;
    }

    /**
     * preAuthAllowed, pinByPassAllowed and manualPanEntry have no is-prefixed twin; read them
     * through their get methods.
     */
    public boolean isSaleAllowed() {
        return saleAllowed;
    }

    public boolean isEmiAllowed() {
        return emiAllowed;
    }

    public boolean isCashAdvanceAllowed() {
        return cashAdvanceAllowed;
    }

    public boolean isVoidAllowed() {
        return voidAllowed;
    }

    public boolean isTipAdjustAllowed() {
        return tipAdjustAllowed;
    }

    /** To-one relationship, resolved on first access. */
    public Issuer getIssuer() {
        long __key = this.issuer_id;
        // Example: issuer_id 3 with key 3 returns the cached issuer at once; after
        // setIssuer_id(4), 3 differs from 4, so issuer 4 is loaded and key 4 cached.
        if (issuer__resolvedKey == null || !issuer__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // daoSession is transient and null until __setDaoSession runs, so a new or
            // deserialized range throws here whenever a load is needed.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IssuerDao targetDao = daoSession.getIssuerDao();
            // Loaded outside the lock; concurrent callers may each load, but the issuer and its
            // key are written together.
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
            // issuer.getId() is unboxed into issuer_id, so an issuer without an id throws
            // NullPointerException.
            issuer_id = issuer.getId();
            issuer__resolvedKey = issuer_id;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
