/*
 * Copies twenty on/off switches from the downloaded parameter map into SysParam preferences.
 * parse() only stores the map, and save() does the work: it reads each "emi.control.tenure.N"
 * entry and writes the result to the preference whose key comes from the string resource of the
 * same name. backup() and updateParam() do nothing and return true, and restore() returns false,
 * so no earlier settings are kept to fall back on. parse() must succeed before save(), which reads
 * and then clears the map.
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.Map;

public class EMITenureDocument extends DocumentBase<Map<String, ?>> {

    /**
     * Passed as the tag to every PaxStoreException and every getBooleanWithCheck call in this
     * class.
     */
    private static final String TAG = "Transaction";
    /**
     * Keys in the downloaded map, with suffixes running from 3 to 60 in steps of 3. Each one has a
     * matching R.string resource that supplies the preference key, so adding a tenure means a new
     * constant, a new resource and a new line in save().
     */
    private static final String EMI_CONTROL_TENURE_3 = "emi.control.tenure.3";
    private static final String EMI_CONTROL_TENURE_6 = "emi.control.tenure.6";
    private static final String EMI_CONTROL_TENURE_9 = "emi.control.tenure.9";
    private static final String EMI_CONTROL_TENURE_12 = "emi.control.tenure.12";
    private static final String EMI_CONTROL_TENURE_15 = "emi.control.tenure.15";
    private static final String EMI_CONTROL_TENURE_18 = "emi.control.tenure.18";
    private static final String EMI_CONTROL_TENURE_21 = "emi.control.tenure.21";
    private static final String EMI_CONTROL_TENURE_24 = "emi.control.tenure.24";
    private static final String EMI_CONTROL_TENURE_27 = "emi.control.tenure.27";
    private static final String EMI_CONTROL_TENURE_30 = "emi.control.tenure.30";
    private static final String EMI_CONTROL_TENURE_33 = "emi.control.tenure.33";
    private static final String EMI_CONTROL_TENURE_36 = "emi.control.tenure.36";
    private static final String EMI_CONTROL_TENURE_39 = "emi.control.tenure.39";
    private static final String EMI_CONTROL_TENURE_42 = "emi.control.tenure.42";
    private static final String EMI_CONTROL_TENURE_45 = "emi.control.tenure.45";
    private static final String EMI_CONTROL_TENURE_48 = "emi.control.tenure.48";
    private static final String EMI_CONTROL_TENURE_51 = "emi.control.tenure.51";
    private static final String EMI_CONTROL_TENURE_54 = "emi.control.tenure.54";
    private static final String EMI_CONTROL_TENURE_57 = "emi.control.tenure.57";
    private static final String EMI_CONTROL_TENURE_60 = "emi.control.tenure.60";



    public EMITenureDocument(String docPath) {
        super(docPath);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        // Nothing is copied here, so restore() has no snapshot to use.
        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        // Reporting false tells the caller nothing was restored.
        return false;
    }

    @Override
    public int parse() throws PaxStoreException {
        // Only the map is kept; values are not looked at until save().
        map = getMapResult();
        if (map == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_parse_param_list));
        }

        return 0;
    }

    @Override
    public boolean updateParam() throws PaxStoreException {
        // Returns true without writing anything; the preferences are written directly in save().
        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        // Each line below reads the downloaded value for one key and the current stored boolean
        // for the same switch. It passes both, with the tag and -1, to getBooleanWithCheck and
        // stores the result under the resource key. The stored value is read before the set, so
        // the call sees the old value next to the new text.
        SysParam mSp = SysParam.getInstance();
        // For example, for tenure 3 the map entry "emi.control.tenure.3" and the present value of
        // the EMI_CONTROL_TENURE_3 preference go in, and the returned boolean replaces that
        // preference.
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_3), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_3, map.get(EMI_CONTROL_TENURE_3), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_3)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_6), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_6, map.get(EMI_CONTROL_TENURE_6), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_6)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_9), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_9, map.get(EMI_CONTROL_TENURE_9), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_9)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_12), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_12, map.get(EMI_CONTROL_TENURE_12), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_12)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_15), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_15, map.get(EMI_CONTROL_TENURE_15), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_15)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_18), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_18, map.get(EMI_CONTROL_TENURE_18), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_18)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_21), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_21, map.get(EMI_CONTROL_TENURE_21), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_21)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_24), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_24, map.get(EMI_CONTROL_TENURE_24), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_24)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_27), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_27, map.get(EMI_CONTROL_TENURE_27), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_27)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_30), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_30, map.get(EMI_CONTROL_TENURE_30), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_30)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_33), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_33, map.get(EMI_CONTROL_TENURE_33), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_33)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_36), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_36, map.get(EMI_CONTROL_TENURE_36), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_36)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_39), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_39, map.get(EMI_CONTROL_TENURE_39), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_39)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_42), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_42, map.get(EMI_CONTROL_TENURE_42), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_42)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_45), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_45, map.get(EMI_CONTROL_TENURE_45), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_45)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_48), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_48, map.get(EMI_CONTROL_TENURE_48), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_48)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_51), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_51, map.get(EMI_CONTROL_TENURE_51), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_51)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_54), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_54, map.get(EMI_CONTROL_TENURE_54), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_54)));
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_57), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_57, map.get(EMI_CONTROL_TENURE_57), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_57)));
        // A map with no entry for a key still reaches getBooleanWithCheck, with null as the value
        // argument.
        mSp.set(Utils.getString(R.string.EMI_CONTROL_TENURE_60), StringUtils.getBooleanWithCheck(TAG, -1, EMI_CONTROL_TENURE_60, map.get(EMI_CONTROL_TENURE_60), mSp.getBoolean(R.string.EMI_CONTROL_TENURE_60)));


        // Cleared after all twenty writes, so a second save() without a new parse() passes null
        // values for every key.
        map.clear();
        // updateParam() always returns true here, so save() returns true unless a call above
        // throws.
        return updateParam();
    }
}
