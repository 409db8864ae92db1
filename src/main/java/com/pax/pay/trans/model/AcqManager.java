/*
 * A single shared access point for acquirers, issuers, their bindings and card ranges, all read
 * and written through database helpers on each call. Only the host profile is cached:
 * getCurGprsConfig loads it on first use from the ACQ_NAME setting, and setCurGprsConfig replaces
 * it. A card check goes through findIssuerByPan, then isIssuerSupported, which reads ACQ_NAME
 * again and asks isBind.
 */
package com.pax.pay.trans.model;

import com.pax.bizlib.data.entity.AcqIssuerRelation;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.AcquirerDbHelper;
import com.pax.bizlib.data.local.db.helper.BaseDaoHelper;
import com.pax.edc.R;
import com.pax.settings.SysParam;

import java.util.List;

/**
 * Acquirers, issuers, their bindings and card ranges, and the host profile (GprsConfig) that
 * transactions go to. The current profile is the one named by the ACQ_NAME setting until another
 * is chosen.
 */
public class AcqManager {
    private static AcqManager instance;
    private final BaseDaoHelper<AcqIssuerRelation> relationHelper = new BaseDaoHelper<>(AcqIssuerRelation.class);
    /**
     * Null until first read or set. Once loaded, it is not reread when ACQ_NAME changes and is
     * only replaced through setCurGprsConfig.
     */
    private GprsConfig curGprsConfig;

    private AcqManager() {
    }

    /**
     * Synchronized so that two threads asking at once cannot create two instances.
     */
    public static synchronized AcqManager getInstance() {
        if (instance == null) {
            instance = new AcqManager();
        }
        return instance;
    }

    public void setCurGprsConfig(GprsConfig config) {
        curGprsConfig = config;
    }

    public GprsConfig getCurGprsConfig() {
        if (curGprsConfig == null) {
            // If the lookup gives null, it is repeated on the next call.
            curGprsConfig = GreendaoHelper.getGprsConfigHelper().findGprsConfig(SysParam.getInstance().getString(R.string.ACQ_NAME));
        }
        return curGprsConfig;
    }

    public Acquirer findAcquirer(String name) {
        return AcquirerDbHelper.getInstance().findAcquirer(name);
    }

    @SuppressWarnings("unchecked")
    public List<Acquirer> findAllAcquirers() {
        return AcquirerDbHelper.getInstance().loadAll();
    }

    public Issuer findIssuer(String name) {
        return GreendaoHelper.getIssuerHelper().findIssuer(name);
    }

    public List<Issuer> findAllIssuers() {
        return GreendaoHelper.getIssuerHelper().loadAll();
    }

    public void updateIssuer(Issuer issuer) {
        GreendaoHelper.getIssuerHelper().update(issuer);
    }

    public void deleteAllIssuer() {
        GreendaoHelper.getIssuerHelper().deleteAll();
    }

    /**
     * The issuer of the card range that holds the PAN, or null.
     */
    public Issuer findIssuerByPan(String pan) {
        CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(pan);
        // When no card range is found, the result is null.
        return cardRange == null ? null : cardRange.getIssuer();
    }

    /**
     * An issuer is supported when it is bound to the current acquirer.
     */
    public boolean isIssuerSupported(Issuer issuer) {
        // The current acquirer is looked up by the ACQ_NAME setting on every call, not through the
        // cached profile. With no acquirer of that name, no issuer is supported.
        Acquirer acquirer = findAcquirer(SysParam.getInstance().getString(R.string.ACQ_NAME));
        return acquirer != null && isBind(acquirer, issuer);
    }

    public boolean bind(Acquirer acquirer, Issuer issuer) {
        // An existing binding counts as success without a second row being written; otherwise the
        // result is whatever the insert reports.
        return isBind(acquirer, issuer) || relationHelper.insert(new AcqIssuerRelation(acquirer, issuer));
    }

    public boolean isBind(Acquirer acquirer, Issuer issuer) {
        // Loads every binding and scans them, so the cost grows with the table. A match needs both
        // the acquirer id and the issuer id.
        for (AcqIssuerRelation relation : relationHelper.loadAll()) {
            if (relation.getAcquirer_id() == acquirer.getId() && relation.getIssuer_id() == issuer.getId()) {
                return true;
            }
        }
        return false;
    }

    public List<AcqIssuerRelation> findAllAcqIssuerRelation() {
        return relationHelper.loadAll();
    }

    public boolean insertAcqIssuerRelation(List<AcqIssuerRelation> relations) {
        return relationHelper.insert(relations);
    }

    public void deleteAllAcqIssuerRelation() {
        relationHelper.deleteAll();
    }

    public List<CardRange> findAllCardRanges() {
        return GreendaoHelper.getCardRangeHelper().loadAll();
    }

    public boolean insertCardRange(List<CardRange> cardRanges) {
        return GreendaoHelper.getCardRangeHelper().insert(cardRanges);
    }

    public void deleteAllCardRange() {
        GreendaoHelper.getCardRangeHelper().deleteAll();
    }
}
