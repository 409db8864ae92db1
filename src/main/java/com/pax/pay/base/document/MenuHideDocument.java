/*
 * Copies sixteen menu-hiding switches from a flat key-value parameter document into SysParam.
 * parse() must run first to load the key map; save() then reads each trans.hide.* key and writes
 * the checked result under the matching R.string key, passing the switch's current SysParam value
 * as the fallback. Nothing here goes to a database table, so backup() and updateParam() do no work
 * and return true, while restore() changes nothing and returns false.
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

public class MenuHideDocument extends DocumentBase<Map<String, ?>> {

    private static final String TAG = "MenuHide";

    /**
     * Keys as they appear in the incoming document; save() pairs each with the R.string entry of
     * the same constant name as its SysParam key.
     */
    private static final String TRANS_HIDE_SALE= "trans.hide.sale";
    private static final String TRANS_HIDE_CASH_ADVANCE = "trans.hide.cash.advance";
    private static final String TRANS_HIDE_EMI = "trans.hide.emi";
    private static final String TRANS_HIDE_VOID = "trans.hide.void";
    private static final String TRANS_HIDE_BALANCE_ENQUIRY = "trans.hide.balance.enquiry";
    private static final String TRANS_HIDE_PRE_AUTH = "trans.hide.preauth";
    private static final String TRANS_HIDE_OFFLINE = "trans.hide.offline";
    private static final String TRANS_HIDE_ADJUST = "trans.hide.adjust";
    private static final String TRANS_HIDE_KEY_EXCHANGE = "trans.hide.key.exchange";
    private static final String TRANS_HIDE_SETTLEMENT = "trans.hide.settlement";
    private static final String TRANS_HIDE_REPORT = "trans.hide.report";
    private static final String TRANS_HIDE_SHOW_TRANS = "trans.hide.show.trans";
    private static final String TRANS_HIDE_SHOW_PREAUTH = "trans.hide.show.preauth";
    private static final String TRANS_HIDE_CONTACT_POINT = "trans.hide.contact.point";
    private static final String TRANS_HIDE_APP_INFO = "trans.hide.app.info";
    private static final String TRANS_HIDE_QR = "trans.hide.qr";


    public MenuHideDocument(String path) {
        super(path);
    }

    /**
     * No snapshot is taken: the switches live only in SysParam and their old values are not copied
     * here.
     */
    @Override
    public boolean backup() throws PaxStoreException {
        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        // Returns false because backup() kept nothing, so there is nothing to write back.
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
        // save() has already written every switch to SysParam before calling this, so it only
        // reports success.
        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        // Each line sets the key through Utils.getString but reads the fallback through the
        // resource id; both name the same R.string entry. Example: trans.hide.void in the document
        // decides R.string.TRANS_HIDE_VOID, and when the check does not accept it the stored
        // boolean is written back unchanged.
        SysParam mSp = SysParam.getInstance();

        mSp.set(Utils.getString(R.string.TRANS_HIDE_SALE), StringUtils.getBooleanWithCheck(TAG, -1,TRANS_HIDE_SALE,map.get(TRANS_HIDE_SALE),mSp.getBoolean(R.string.TRANS_HIDE_SALE)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_CASH_ADVANCE), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_CASH_ADVANCE,map.get(TRANS_HIDE_CASH_ADVANCE),mSp.getBoolean(R.string.TRANS_HIDE_CASH_ADVANCE)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_EMI), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_EMI,map.get(TRANS_HIDE_EMI),mSp.getBoolean(R.string.TRANS_HIDE_EMI)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_VOID), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_VOID,map.get(TRANS_HIDE_VOID),mSp.getBoolean(R.string.TRANS_HIDE_VOID)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_BALANCE_ENQUIRY), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_BALANCE_ENQUIRY,map.get(TRANS_HIDE_BALANCE_ENQUIRY),mSp.getBoolean(R.string.TRANS_HIDE_BALANCE_ENQUIRY)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_PRE_AUTH), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_PRE_AUTH,map.get(TRANS_HIDE_PRE_AUTH),mSp.getBoolean(R.string.TRANS_HIDE_PRE_AUTH)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_OFFLINE), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_OFFLINE,map.get(TRANS_HIDE_OFFLINE),mSp.getBoolean(R.string.TRANS_HIDE_OFFLINE)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_ADJUST), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_ADJUST,map.get(TRANS_HIDE_ADJUST),mSp.getBoolean(R.string.TRANS_HIDE_ADJUST)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_KEY_EXCHANGE), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_KEY_EXCHANGE,map.get(TRANS_HIDE_KEY_EXCHANGE),mSp.getBoolean(R.string.TRANS_HIDE_KEY_EXCHANGE)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_SETTLEMENT), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_SETTLEMENT,map.get(TRANS_HIDE_SETTLEMENT),mSp.getBoolean(R.string.TRANS_HIDE_SETTLEMENT)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_REPORT), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_REPORT,map.get(TRANS_HIDE_REPORT),mSp.getBoolean(R.string.TRANS_HIDE_REPORT)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_SHOW_TRANS), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_SHOW_TRANS,map.get(TRANS_HIDE_SHOW_TRANS),mSp.getBoolean(R.string.TRANS_HIDE_SHOW_TRANS)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_SHOW_PREAUTH), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_SHOW_PREAUTH,map.get(TRANS_HIDE_SHOW_PREAUTH),mSp.getBoolean(R.string.TRANS_HIDE_SHOW_PREAUTH)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_CONTACT_POINT), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_CONTACT_POINT,map.get(TRANS_HIDE_CONTACT_POINT),mSp.getBoolean(R.string.TRANS_HIDE_CONTACT_POINT)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_APP_INFO), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_APP_INFO,map.get(TRANS_HIDE_APP_INFO),mSp.getBoolean(R.string.TRANS_HIDE_APP_INFO)));
        mSp.set(Utils.getString(R.string.TRANS_HIDE_QR), StringUtils.getBooleanWithCheck(TAG,-1,TRANS_HIDE_QR,map.get(TRANS_HIDE_QR),mSp.getBoolean(R.string.TRANS_HIDE_QR)));

        // Cleared only after all sixteen reads above, so another save() needs a fresh parse() to
        // see new values.
        map.clear();

        // Ends through updateParam() like the other documents, which here always returns true.
        return updateParam();
    }
}
