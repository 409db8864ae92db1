/*
 * Writes acquirer–issuer bindings through AcqManager from a parsed parameter map. parse stores the
 * map. If the map is null or empty, save pairs every acquirer with every issuer. Otherwise it
 * reads up to twelve numbered slots, looks up each slot's acquirer and issuer, fills paramList and
 * hands it to updateParam, which replaces all stored relations with those bindings. backup
 * snapshots the current relations into backupParamList so that restore can write them back through
 * updateParam.
 */
package com.pax.pay.base.document;

import android.text.TextUtils;

import com.pax.appstore.DocumentBase;
import com.pax.bizlib.data.entity.AcqIssuerRelation;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.model.AcqManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RelationDocument extends DocumentBase<AcqIssuerRelation> {
    /**
     * Suffixes joined to a slot prefix such as "relation3." to form map keys like
     * "relation3.acquirer".
     */
    private static final String ACQUIRER = "acquirer";
    private static final String ISSUER = "issuer";
    private static final int MAXIMUM_RELATION_NUMBER = 12;    //maximum number of relationship information
    private static final boolean IS_LOCAL_UPDATE = true;

    public RelationDocument(String path) {
        super(path);
    }

    @Override
    public boolean backup() {
        // The list from findAllAcqIssuerRelation becomes backupParamList; a null result makes
        // backup return false.
        AcqManager acqManager = FinancialApplication.getAcqManager();
        backupParamList = acqManager.findAllAcqIssuerRelation();

        return backupParamList != null;
    }

    @Override
    public boolean restore() {
        paramList.clear();
        paramList = backupParamList;

        return updateParam();
    }

    @Override
    public int parse() {
        // No null check here; save treats a null or empty map as meaning no relation update.
        map = getMapResult();

        return 0;
    }

    @Override
    public boolean updateParam() {
        // A null or empty list returns false before anything is deleted, so the stored relations
        // stay as they were.
        if (paramList != null && !paramList.isEmpty()) {
            boolean ret = true;
            AcqManager acqManager = FinancialApplication.getAcqManager();
            acqManager.deleteAllAcqIssuerRelation();
            for (AcqIssuerRelation relation : paramList) {
                // bind is evaluated before && ret, so one failed bind does not skip later ones;
                // results true, false, true make three bind calls and give false.
                ret = acqManager.bind(relation.getAcquirer(), relation.getIssuer()) && ret;
            }
            return ret;
        } else {
            return false;
        }
    }

    @Override
    public boolean save() {
        //if isEmpty, it means no update for Relation parameter;
        if (map == null || map.isEmpty()) {
            // With no slot data, every acquirer is paired with every issuer.
            return updateAcqIssuerRelation();
        }

        // Old entries are dropped, so paramList ends up holding only the slots read below.
        paramList.clear();

        for (int i = 0; i < MAXIMUM_RELATION_NUMBER; i++) {
            // i runs 0 to 11, giving prefixes relation1. through relation12.; Locale.US keeps the
            // digits ASCII.
            String header = String.format(Locale.US, "relation%d.", i + 1);

            AcqIssuerRelation relation = new AcqIssuerRelation();
            // A slot that names neither an acquirer nor an issuer is skipped.
            if (TextUtils.isEmpty(map.get(header + ACQUIRER)) && TextUtils.isEmpty(map.get(header + ISSUER))) {
                continue;
            }

            // A slot with only one side filled still reaches these lookups, using the empty value
            // for the other side.
            Acquirer acquirer = FinancialApplication.getAcqManager().findAcquirer(map.get(header+ACQUIRER));
            Issuer issuer = FinancialApplication.getAcqManager().findIssuer(map.get(header+ISSUER));

            // The first slot whose acquirer or issuer is not found ends save with false before
            // updateParam runs, so stored relations are untouched while paramList keeps only the
            // earlier slots.
            if (acquirer == null || issuer == null) {
            return false;
            } else {
                relation.setAcquirer(acquirer);
                relation.setIssuer(issuer);
            }
            paramList.add(relation);

        }

        // If every slot was skipped, paramList is empty and updateParam returns false without
        // deleting anything.
        return updateParam();
    }

    /**
     * Replaces the stored relations with one for every acquirer and issuer pair that is not bound yet.
     *
     * @return the result of inserting the relations, false if there is no acquirer manager
     */
    public boolean updateAcqIssuerRelation() {
        // Stays false when there is no AcqManager.
        boolean ret = false;
        AcqManager acqManager = FinancialApplication.getAcqManager();
        if (acqManager != null) {
            // Relations are deleted before the pairs are built, so the isBind checks below run
            // against the emptied store.
            acqManager.deleteAllAcqIssuerRelation();
            List<Acquirer> acquirers = acqManager.findAllAcquirers();
            List<Issuer> issuers = acqManager.findAllIssuers();
            List<AcqIssuerRelation> acqIssuerRelationList = new ArrayList<AcqIssuerRelation>();
            // Issuers form the outer loop: issuers I1, I2 and acquirers A1, A2, A3 give at most
            // six entries in the order I1-A1, I1-A2, I1-A3, I2-A1, I2-A2, I2-A3.
            for (Issuer issuer:issuers) {
                for ( Acquirer acquirer : acquirers) {
                    if(!acqManager.isBind(acquirer,issuer)){
                        acqIssuerRelationList.add(new AcqIssuerRelation(acquirer,issuer));
                    }
                }
            }
            // All new pairs go in one insertAcqIssuerRelation call, whose result is returned.
            ret = acqManager.insertAcqIssuerRelation(acqIssuerRelationList);
        }

        return ret;
    }
}
