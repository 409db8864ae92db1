/*
 * Copies the terminal ID, merchant ID, merchant name and four merchant address lines from a parsed
 * key/value map into SysParam, and can put those same seven settings back from a snapshot. parse
 * must run before save, because save reads the inherited map that parse fills and then empties it.
 * backup stores a snapshot of every SysParam entry in backupParamList, and restore writes back
 * only the seven terminal-config values from the first snapshot in that list. Incoming values are
 * read with this class's "termConfig." keys, which are separate from the SysParam keys.
 */
package com.pax.pay.base.document;

import android.text.TextUtils;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.Map;

public class TermConfigDocument extends DocumentBase<Map<String, ?>> {
    /**
     * Passed both to the thrown PaxStoreException and to every StringUtils check call in save.
     */
    private static final String TAG = "TerminalConfig";

    private static final String KEY_TERMINAL_ID = "termConfig.termId";
    private static final String KEY_MERCHANT_ID = "termConfig.merId";
    private static final String KEY_MERCHANT_NAME = "termConfig.merName";
    private static final String KEY_MER_ADDRESS_01 = "termConfig.merAddr01";
    private static final String KEY_MER_ADDRESS_02 = "termConfig.merAddr02";
    private static final String KEY_MER_ADDRESS_03 = "termConfig.merAddr03";
    private static final String KEY_MER_ADDRESS_04 = "termConfig.merAddr04";

    public TermConfigDocument(String name) {
        super(name);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        Map<String, ?> map = SysParam.getInstance().getAll();
        // Adds a whole SysParam snapshot to the list; restore always reads index 0, so the first
        // backup taken is the one that gets restored.
        backupParamList.add(map);

        if (backupParamList == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_backup_param_list));
        }
        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        // The snapshot is looked up by the resource's resolved string, but set is given the
        // resource ID itself; snapshot entries other than these seven are ignored.
        Map<String, ?> map = backupParamList.get(0);
        SysParam mSp = SysParam.getInstance();

        mSp.set(R.string.TERMINAL_CONFIG_TERMINAL_ID, map.get(Utils.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID)));
        mSp.set(R.string.TERMINAL_CONFIG_MERCHANT_ID, map.get(Utils.getString(R.string.TERMINAL_CONFIG_MERCHANT_ID)));
        mSp.set(R.string.TERMINAL_CONFIG_MERCHANT_NAME, map.get(Utils.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME)));
        mSp.set(R.string.TERMINAL_CONFIG_ADDR_01, map.get(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_01)));
        mSp.set(R.string.TERMINAL_CONFIG_ADDR_02, map.get(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_02)));
        mSp.set(R.string.TERMINAL_CONFIG_ADDR_03, map.get(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_03)));
        mSp.set(R.string.TERMINAL_CONFIG_ADDR_04, map.get(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_04)));
        return true;
    }

    @Override
    public int parse() throws PaxStoreException {
        // Saves the result in the inherited map field that save reads; a null result raises
        // PaxStoreException with a localized message instead of returning.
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
        SysParam mSp = SysParam.getInstance();

        // Each required field passes the tag, the document key, the incoming value and the
        // currently stored SysParam value to getStringWithCheck, and stores whatever it returns.
        mSp.set(R.string.TERMINAL_CONFIG_TERMINAL_ID, StringUtils.getStringWithCheck(TAG, KEY_TERMINAL_ID, map.get(KEY_TERMINAL_ID),
                mSp.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID)));
        mSp.set(R.string.TERMINAL_CONFIG_MERCHANT_ID, StringUtils.getStringWithCheck(TAG, KEY_MERCHANT_ID, map.get(KEY_MERCHANT_ID),
                mSp.getString(R.string.TERMINAL_CONFIG_MERCHANT_ID)));
        mSp.set(R.string.TERMINAL_CONFIG_MERCHANT_NAME, StringUtils.getStringWithCheck(TAG, KEY_MERCHANT_NAME, map.get(KEY_MERCHANT_NAME),
                mSp.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME)));
        mSp.set(R.string.TERMINAL_CONFIG_ADDR_01, StringUtils.getStringWithCheck(TAG, KEY_MER_ADDRESS_01, map.get(KEY_MER_ADDRESS_01),
                mSp.getString(R.string.TERMINAL_CONFIG_ADDR_01)));
        if (map.get(KEY_MER_ADDRESS_02) == null || TextUtils.isEmpty(map.get(KEY_MER_ADDRESS_02))) {
            mSp.set(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_02), "");
        } else {
            mSp.set(R.string.TERMINAL_CONFIG_ADDR_02,
                    StringUtils.getStringWithCheck(TAG, KEY_MER_ADDRESS_02, map.get(KEY_MER_ADDRESS_02),
                    mSp.getString(R.string.TERMINAL_CONFIG_ADDR_02)));
        }
        if (map.get(KEY_MER_ADDRESS_03) == null || TextUtils.isEmpty(map.get(KEY_MER_ADDRESS_03))) {
            mSp.set(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_03), "");
        } else {
            mSp.set(R.string.TERMINAL_CONFIG_ADDR_03,
                    StringUtils.getStringWithCheck(TAG, KEY_MER_ADDRESS_03, map.get(KEY_MER_ADDRESS_03),
                    mSp.getString(R.string.TERMINAL_CONFIG_ADDR_03)));
        }
        if (map.get(KEY_MER_ADDRESS_04) == null || TextUtils.isEmpty(map.get(KEY_MER_ADDRESS_04))) {
            mSp.set(Utils.getString(R.string.TERMINAL_CONFIG_ADDR_04), "");
        } else {
            mSp.set(R.string.TERMINAL_CONFIG_ADDR_04,
                    StringUtils.getStringWithCheck(TAG, KEY_MER_ADDRESS_04, map.get(KEY_MER_ADDRESS_04),
                    mSp.getString(R.string.TERMINAL_CONFIG_ADDR_04)));
        }

        // Drops the parsed values once they are written, so parse has to run again before another
        // save.
        map.clear();

        return updateParam();
    }
}
