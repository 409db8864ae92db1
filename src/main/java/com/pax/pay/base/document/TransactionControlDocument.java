/*
 * Turns ten transaction-type switches (sale, cash advance, EMI, void, balance enquiry, pre-auth,
 * sale complete, offline, adjust, settlement) from a parsed key/value map into boolean SysParam
 * flags. parse fills the inherited map, and save reads it, writes each flag and then clears it, so
 * parse must come first. backup stores nothing and restore changes nothing, so a failed update has
 * no snapshot to roll back to here.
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

public class TransactionControlDocument extends DocumentBase<Map<String, ?>> {
    private static final String TAG = "Transaction";

    /**
     * Keys read from the incoming map; each one is written to the SysParam flag whose resource has
     * the matching name.
     */
    private static final String TRANS_CONTROL_SALE = "trans.control.sale";
    private static final String TRANS_CONTROL_CASH_ADVANCE = "trans.control.cash.advance";
    private static final String TRANS_CONTROL_EMI = "trans.control.emi";
    private static final String TRANS_CONTROL_VOID = "trans.control.void";
    private static final String TRANS_CONTROL_BALANCE_ENQUIRY = "trans.control.balance.enquiry";
    private static final String TRANS_CONTROL_PRE_AUTH = "trans.control.preauth";
    private static final String TRANS_CONTROL_SALE_COMPLETE = "trans.control.sale.complete";
    private static final String TRANS_CONTROL_OFFLINE = "trans.control.offline";
    private static final String TRANS_CONTROL_ADJUST = "trans.control.adjust";
    private static final String TRANS_CONTROL_SETTLEMENT = "trans.control.settlement";

    public TransactionControlDocument(String name) {
        super(name);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        // Takes no snapshot but still reports success.
        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        // Makes no changes and returns false, so a caller that checks the result sees that no
        // restore took place.
        return false;
    }

    @Override
    public int parse() throws PaxStoreException {
        // A null map result is rejected with PaxStoreException; otherwise the map is kept for
        // save.
        map = getMapResult();
        if (map == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_parse_param_list));
        }
        return 0;
    }

    @Override
    public boolean updateParam() throws PaxStoreException {
        // Does nothing and returns true, which is the value save returns.
        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        SysParam mSp = SysParam.getInstance();
        // Every flag goes through the same call: TAG, -1, the document key, the incoming value and
        // the flag's current stored boolean go to getBooleanWithCheck, and the result is stored
        // under the resolved key string.
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_SALE),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_SALE, map.get(TRANS_CONTROL_SALE),
                mSp.getBoolean(R.string.TRANS_CONTROL_SALE)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_CASH_ADVANCE),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_CASH_ADVANCE,
                        map.get(TRANS_CONTROL_CASH_ADVANCE), mSp.getBoolean(R.string.TRANS_CONTROL_CASH_ADVANCE)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_EMI), StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_EMI,
                map.get(TRANS_CONTROL_EMI), mSp.getBoolean(R.string.TRANS_CONTROL_EMI)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_VOID), StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_VOID,
                map.get(TRANS_CONTROL_VOID), mSp.getBoolean(R.string.TRANS_CONTROL_VOID)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_BALANCE_ENQUIRY),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_BALANCE_ENQUIRY,
                        map.get(TRANS_CONTROL_BALANCE_ENQUIRY), mSp.getBoolean(R.string.TRANS_CONTROL_BALANCE_ENQUIRY)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_PRE_AUTH),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_PRE_AUTH,
                        map.get(TRANS_CONTROL_PRE_AUTH), mSp.getBoolean(R.string.TRANS_CONTROL_PRE_AUTH)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_SALE_COMPLETE),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_SALE_COMPLETE,
                        map.get(TRANS_CONTROL_SALE_COMPLETE), mSp.getBoolean(R.string.TRANS_CONTROL_SALE_COMPLETE)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_OFFLINE),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_OFFLINE,
                        map.get(TRANS_CONTROL_OFFLINE), mSp.getBoolean(R.string.TRANS_CONTROL_OFFLINE)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_ADJUST), StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_ADJUST,
                map.get(TRANS_CONTROL_ADJUST), mSp.getBoolean(R.string.TRANS_CONTROL_ADJUST)));
        mSp.set(Utils.getString(R.string.TRANS_CONTROL_SETTLEMENT),
                StringUtils.getBooleanWithCheck(TAG, -1, TRANS_CONTROL_SETTLEMENT,
                        map.get(TRANS_CONTROL_SETTLEMENT), mSp.getBoolean(R.string.TRANS_CONTROL_SETTLEMENT)));

        // Clears the parsed values after all ten flags are written, so the next save needs a fresh
        // parse.
        map.clear();
        return updateParam();
    }
}
