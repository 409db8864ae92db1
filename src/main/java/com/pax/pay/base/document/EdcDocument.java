/*
 * Applies downloaded settings to SysParam preferences one key at a time. backup() snapshots every
 * stored preference into mBackupParamMap. save() maps each downloaded key to a preference key with
 * PidKeyContainer and converts the value by the type the snapshot holds for that preference.
 * restore() returns false, and backup() and parse() must both precede save().
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.settings.SysParam;

import java.util.Map;

public class EdcDocument extends DocumentBase<Map<String, ?>> {

    private static final String TAG = "edc";
    /**
     * Snapshot taken by backup(); save() reads it for each key and throws NullPointerException if
     * it is null.
     */
    private Map<String, Object> mBackupParamMap;

    public EdcDocument(String docPath) {
        super(docPath);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        mBackupParamMap = (Map<String, Object>) SysParam.getInstance().getAll();
        if (mBackupParamMap == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_backup_param_list));
        }
        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        return false;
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
        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        PidKeyContainer pidKeyContainer = new PidKeyContainer();
        SysParam sysParam = SysParam.getInstance();
        for (Map.Entry<String, String> maps : map.entrySet()) {

            // Don't store to sharepreference when Pid key not found
            if (null == pidKeyContainer.getSpKey(maps.getKey()))
                continue;

            // The stored value's type picks the converter: String, Boolean or Integer. A
            // preference absent from the snapshot, or of another type, fails every instanceof
            // check and is skipped. For example, a key whose preference holds true goes through
            // getBooleanWithCheck with true as the last argument.
            if (mBackupParamMap.get(pidKeyContainer.getSpKey(maps.getKey())) instanceof String) {
                sysParam.set(pidKeyContainer.getSpKey(maps.getKey()), StringUtils.getStringWithCheck(TAG, -1, maps.getKey(), map.get(maps.getKey()), (String) mBackupParamMap.get(pidKeyContainer.getSpKey(maps.getKey()))));
            } else if (mBackupParamMap.get(pidKeyContainer.getSpKey(maps.getKey())) instanceof Boolean) {
                sysParam.set(pidKeyContainer.getSpKey(maps.getKey()), StringUtils.getBooleanWithCheck(TAG, -1, maps.getKey(), map.get(maps.getKey()), (Boolean) mBackupParamMap.get(pidKeyContainer.getSpKey(maps.getKey()))));
            } else if (mBackupParamMap.get(pidKeyContainer.getSpKey(maps.getKey())) instanceof Integer) {
                // The number converter gets 0 and the stored number, and its result is cast to
                // Integer before storing.
                sysParam.set(pidKeyContainer.getSpKey(maps.getKey()), (Integer) StringUtils.getNumWithCheck(TAG, maps.getKey(), map.get(maps.getKey()), 0, (Number) mBackupParamMap.get(pidKeyContainer.getSpKey(maps.getKey()))));
            }
        }

        map.clear();

        // Returns true without calling updateParam(), whatever the loop wrote or skipped.
        return true;
    }
}
