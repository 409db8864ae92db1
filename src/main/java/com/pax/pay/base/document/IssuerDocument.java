/*
 * Loads up to five card issuers from a flat key-value parameter document into the issuer table
 * while keeping their links to acquirers. parse() must run first to fill the shared key map;
 * save() turns each named issuerN. slot into an Issuer and passes the list to updateParam(). That
 * method replaces all stored issuers and acquirer-issuer relations, then binds again each old
 * relation whose issuer id is still in the list. backup() snapshots the issuers from AcqManager
 * beforehand, and restore() sends that snapshot through the same updateParam() path.
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.bizlib.data.entity.AcqIssuerRelation;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.model.AcqManager;

import java.util.List;
import java.util.Locale;

public class IssuerDocument extends DocumentBase<Issuer> {
    private static final String TAG = "Issuer";

    /**
     * Slots issuer1. to issuer5. are read; keys with a higher number are ignored.
     */
    private static final int MAXIMUM_ISSUER_NUMBER = 5;

    /**
     * Key suffixes appended to the issuerN. prefix, e.g. issuer2.clss.cvm.limit.
     */
    private static final String NAME = "name";
    private static final String FLOOR_LIMIT = "floor.limit";
    private static final String CLSS_FLOOR_LIMIT = "clss.floor.limit";
    private static final String CLSS_TRANSACTION_LIMIT = "clss.transaction.limit";
    private static final String CLSS_CVM_LIMIT = "clss.cvm.limit";
    private static final String ENABLE_OFFLINE = "enable.offline";
    private static final String CHECK_PAN = "check.pan";
    private static final String ENABLE_EXPIRY = "check.expiry";
    private static final String ENABLE_PRINT = "enable.print";
    private static final String ENABLE_ISSUER_REPORT = "enable.issuer.report";

    public IssuerDocument(String path) {
        super(path);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        AcqManager acqManager = FinancialApplication.getAcqManager();
        backupParamList = acqManager.findAllIssuers();
        // Later loads must give new objects to edit, not the ones the backup holds.
        DaoManager.getInstance().getDaoSession().clear();

        // The session is cleared before this check, so it runs even when the lookup gives null; a
        // null snapshot fails the backup with an exception.
        if (backupParamList == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_backup_param_list));
        }

        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        // The current list is emptied and replaced by the snapshot, so updateParam() below writes
        // back exactly the issuers backup() read.
        paramList.clear();
        paramList = backupParamList;
        return updateParam();
    }

    @Override
    public int parse() throws PaxStoreException {
        map = getMapResult();
        if (map == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_parse_param_list));
        }

        return 0;
    }

    @Override
    public boolean updateParam() throws PaxStoreException {
        // Checked before any delete, so an empty list leaves stored issuers and relations
        // untouched.
        if (paramList == null || paramList.isEmpty()) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_param_list_empty));
        }

        AcqManager acqManager = FinancialApplication.getAcqManager();
        // Issuers and acquirer-issuer relations are both cleared before the insert. An issuer keeps
        // its id, so afterwards each relation is bound again whose issuer is still in the list.
        List<AcqIssuerRelation> relations = acqManager.findAllAcqIssuerRelation();
        acqManager.deleteAllIssuer();               // Delete previous records, if any.
        // The relation list read above is the only copy kept, which is why it must be taken before
        // this call.
        acqManager.deleteAllAcqIssuerRelation();    // Clear previous relations between Issuer and Acquirer.

        if (!GreendaoHelper.getIssuerHelper().insert(paramList)) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_insert_param_list));
        }
        // Example: stored relations (A, issuer 3) and (B, issuer 7), new list holding issuers with
        // ids 3 and 5: only A is bound to issuer 3 again, issuer 7's link is dropped and issuer 5
        // gets none. Every relation is compared with every issuer.
        for (AcqIssuerRelation relation : relations) {
            for (Issuer issuer : paramList) {
                if (relation.getIssuer_id() == issuer.getId()) {
                    acqManager.bind(relation.getAcquirer(), issuer);
                }
            }
        }

        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        if (paramList != null) {
            paramList.clear();
        }

        // Slots are 1-based here, so i = 2 reads keys like issuer2.name.
        for(int i = 1; i <= MAXIMUM_ISSUER_NUMBER; ++i) {
            String prefixKey = String.format(Locale.US, "issuer%d.", i);

            String name = map.get(prefixKey + NAME);
            if (!StringUtils.requireNotNullAndEmpty(name)) {
                continue;
            }

            // An issuer found by name keeps its stored id, and that id is what the rebinding in
            // updateParam() matches on.
            Issuer entity = GreendaoHelper.getIssuerHelper().findIssuer(name);
            if (entity == null) {
                entity = new Issuer(name);
            }

            // The entity's current value is the last argument and is kept when the incoming value
            // fails the check; the label carries the slot number, e.g. "2 Floor Limit".
            entity.setFloorLimit((Long) StringUtils.getNumWithCheck(TAG, i + " Floor Limit", map.get(prefixKey + FLOOR_LIMIT), 1, entity.getFloorLimit()));
            entity.setClssFloorLimit((Long) StringUtils.getNumWithCheck(TAG, i + " Clss Floor Limit", map.get(prefixKey + CLSS_FLOOR_LIMIT), 1, entity.getClssFloorLimit()));
            entity.setClssTransactionLimit((Long) StringUtils.getNumWithCheck(TAG, i + " Clss Transaction Limit", map.get(prefixKey + CLSS_TRANSACTION_LIMIT), 1, entity.getClssTransactionLimit()));
            entity.setClssCvmLimit((Long) StringUtils.getNumWithCheck(TAG, i + " Clss Cvm Limit", map.get(prefixKey + CLSS_CVM_LIMIT), 1, entity.getClssCvmLimit()));
            entity.setEnableOffline(StringUtils.getBooleanWithCheck(TAG, - 1, i + " Enable Offline", map.get(prefixKey + ENABLE_OFFLINE), entity.getIsEnableOffline()));
            entity.setCheckPan(StringUtils.getBooleanWithCheck(TAG, - 1, i + " Check Pan", map.get(prefixKey + CHECK_PAN), entity.getIsCheckPan()));
            entity.setCheckExpiry(StringUtils.getBooleanWithCheck(TAG, - 1, i + " Check Expiry", map.get(prefixKey + ENABLE_EXPIRY), entity.getIsCheckExpiry()));
            entity.setAllowPrint(StringUtils.getBooleanWithCheck(TAG, - 1, i + " Enable Print", map.get(prefixKey + ENABLE_PRINT), entity.getIsAllowPrint()));
            entity.setIsEnableIssuerReport(StringUtils.getBooleanWithCheck(TAG, - 1, i + "Issuer Report", map.get(prefixKey + ENABLE_ISSUER_REPORT), entity.getIsEnableIssuerReport()));
            paramList.add(entity);
        }

        // Cleared after reading, so a further save() without parse() finds no names and
        // updateParam() throws the empty-list error.
        map.clear();
        return updateParam();
    }
}
