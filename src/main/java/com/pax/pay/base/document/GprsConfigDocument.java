/*
 * Turns a flat key-value parameter document into up to twenty GPRS host profiles stored through
 * greenDAO, and makes sure each profile is also known by name as an acquirer. parse() must run
 * first to load the shared key map; save() builds the profile list from it and hands it to
 * updateParam(), which replaces every stored profile and makes the first one current. backup()
 * snapshots the stored profiles beforehand, and restore() writes that snapshot back through the
 * same updateParam() path. The fields map, paramList and backupParamList come from DocumentBase
 * and carry the state between these calls.
 */
package com.pax.pay.base.document;

import android.text.TextUtils;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.AcquirerDbHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.settings.SysParam;

import java.util.Locale;

public class GprsConfigDocument extends DocumentBase<GprsConfig> {

    private static final String TAG = "GprsConfig";

    /**
     * Slots are numbered 1 to this value in the key prefix, so keys such as gprs21.name are never
     * read.
     */
    private static final int MAXIMUM_GPRS_NUMBER = 20;

    private static final String KEY_APN = "apn";
    private static final String KEY_NAME = "name";
    private static final String KEY_NII = "nii";
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    private static final String KEY_COMM_TIMEOUT = "commTimeout";
    private static final String KEY_DIALING_CODE = "dialingCode";

    /**
     * Second set of host fields, read with the same slot prefix as the main ones, e.g.
     * gprs2.ipBak.
     */
    private static final String KEY_APN_BAK = "apnBak";
    private static final String KEY_NII_BAK = "niiBak";
    private static final String KEY_IP_BAK = "ipBak";
    private static final String KEY_PORT_BAK = "portBak";
    private static final String KEY_COMM_TIMEOUT_BAK = "commTimeoutBak";

    public GprsConfigDocument(String path) {
        super(path);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        backupParamList = GreendaoHelper.getGprsConfigHelper().loadAll();
        // Later loads must give new objects to edit, not the ones the backup holds.
        DaoManager.getInstance().getDaoSession().clear();

        // The session is cleared before this check, so it runs even when the load gives null; a
        // null snapshot fails the backup with an exception rather than a false result.
        if (backupParamList == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_backup_param_list));
        }

        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        // The current list is emptied and then replaced by the snapshot, so updateParam() below
        // stores exactly the records backup() loaded.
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
        // An empty list is refused before anything is deleted, so a document that names no profile
        // leaves the stored ones in place.
        if (paramList == null || paramList.isEmpty()) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_param_list_empty));
        }
        GreendaoHelper.getGprsConfigHelper().deleteAll();   // Delete previous records, if any.

        // Deleting first means the table ends up holding exactly paramList, with no record kept
        // from before.
        if (!GreendaoHelper.getGprsConfigHelper().insert(paramList)) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_insert_param_list));
        }
        // Each host profile is the acquirer of the same name, which the issuers are bound to.
        for (GprsConfig config : paramList) {
            // The lookup by name means an acquirer already present is not inserted a second time.
            if (FinancialApplication.getAcqManager().findAcquirer(config.getName()) == null) {
                AcquirerDbHelper.getInstance().insert(new Acquirer(null, config.getName()));
            }
        }

        // Set first GprsConfig's name as current acquirer
        SysParam.getInstance().set(R.string.ACQ_NAME, paramList.get(0).getName());
        // Coming from save(), the first entry is the lowest-numbered slot that has a name; coming
        // from restore(), it is the first record of the snapshot.
        FinancialApplication.getAcqManager().setCurGprsConfig(paramList.get(0));

        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        if (paramList != null) {
            paramList.clear();
        }

        // i runs from 0 to 19 and the prefix adds one, so slots gprs1. to gprs20. are read; e.g. i
        // = 0 reads gprs1.name. Gaps are allowed: a missing slot is skipped and later slots still
        // load.
        for (int i = 0; i < MAXIMUM_GPRS_NUMBER; ++i) {
            String prefixKey = String.format(Locale.US, "gprs%d.", i + 1);

            String name = map.get(prefixKey + KEY_NAME);
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            // A profile already stored under this name is updated in place, so unchecked or
            // rejected fields keep its stored values; otherwise a GprsConfig built from the name
            // alone is used.
            GprsConfig entity = GreendaoHelper.getGprsConfigHelper().findGprsConfig(name);
            if (entity == null) {
                entity = new GprsConfig(name);
            }

            // check whether each value meets the rules, otherwise keep the current one.
            entity.setNii((Integer) StringUtils.getNumWithCheck(TAG, KEY_NII, map.get(prefixKey + KEY_NII), 0, entity.getNii()));
            // The APN has no check and no fallback: whatever map.get returns for the key is set,
            // even when the key is absent.
            entity.setApn(map.get(prefixKey + KEY_APN));
            entity.setIp(StringUtils.getStringWithCheck(TAG, KEY_IP, map.get(prefixKey + KEY_IP), entity.getIp()));
            entity.setPort((Integer) StringUtils.getNumWithCheck(TAG, KEY_PORT, map.get(prefixKey + KEY_PORT), 0, entity.getPort()));
            entity.setCommTimeOut((Integer) StringUtils.getNumWithCheck(TAG, KEY_COMM_TIMEOUT, map.get(prefixKey + KEY_COMM_TIMEOUT), 0, entity.getCommTimeOut()));
            entity.setNiiBak((Integer) StringUtils.getNumWithCheck(TAG, KEY_NII_BAK, map.get(prefixKey + KEY_NII_BAK), 0, entity.getNiiBak()));
            entity.setApnBak(map.get(prefixKey + KEY_APN_BAK));
            entity.setIpBak(StringUtils.getStringWithCheck(TAG, KEY_IP_BAK, map.get(prefixKey + KEY_IP_BAK), entity.getIpBak()));
            entity.setPortBak((Integer) StringUtils.getNumWithCheck(TAG, KEY_PORT_BAK, map.get(prefixKey + KEY_PORT_BAK), 0, entity.getPortBak()));
            entity.setCommTimeOutBak((Integer) StringUtils.getNumWithCheck(TAG, KEY_COMM_TIMEOUT_BAK, map.get(prefixKey + KEY_COMM_TIMEOUT_BAK), 0, entity.getCommTimeOutBak()));
            // The dialing code changes only when requireNotNullAndEmpty accepts the incoming
            // value; otherwise the stored code is kept.
            if(StringUtils.requireNotNullAndEmpty(map.get(prefixKey + KEY_DIALING_CODE))){
                entity.setDialingCode(StringUtils.getStringWithCheck(TAG,KEY_DIALING_CODE, map.get(prefixKey + KEY_DIALING_CODE),entity.getDialingCode()));
            }
            paramList.add(entity);
        }

        // The map is emptied once read, so calling save() again without a new parse() finds no
        // named slot and updateParam() throws the empty-list error.
        map.clear();
        return updateParam();
    }
}
