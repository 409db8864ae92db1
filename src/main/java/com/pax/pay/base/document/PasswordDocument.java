/*
 * Copies password settings from a parsed parameter map into the SysParam store. parse must run
 * first: it loads the map and throws when none could be read, and save then reads that map. save
 * handles two kinds of keys. Nine are on/off switches, each checked by
 * StringUtils.getBooleanWithCheck alongside the flag SysParam holds now. Ten carry passwords, each
 * written only when a value is present, as its length plus the EncUtils.sha1 result of the plain
 * text. backup, restore and updateParam do no storage work, so save returns true whenever no
 * exception is thrown.
 */
package com.pax.pay.base.document;

import com.pax.abl.utils.EncUtils;
import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.Map;

public class PasswordDocument extends DocumentBase<Map<String, ?>> {
    /**
     * Passed to the exception in parse and to every StringUtils check call in save, naming this
     * document as the source.
     */
    private static final String TAG = "PasswordDocument";

    /**
     * Map keys for the nine on/off switches; save pairs each with a SysParam key of a similar
     * name, e.g. void.password with PASSWORD_CONTROL_VOID_PASSWORD.
     */
    private static final String VOID_PASSWORD = "void.password";
    private static final String ADMIN_PASSWORD = "admin.password";
    private static final String HELP_CENTER = "contact.point";
    private static final String TERMINAL_INFO_PASSWORD = "terminal.info.password";
    private static final String SETTLEMENT_PASSWORD = "settlement.password";
    private static final String BATCH_DELETE_PASSWORD = "batch.delete.password";
    private static final String PREAUTH_DELETE_PASSWORD = "preauth.delete.password";
    private static final String ERROR_TRXN_REPORT_PASSWORD = "error.trxn.report.password";
    private static final String ERROR_REPORT_DELETE_PASSWORD = "error.report.delete.password";
    /**
     * Map keys carrying plain-text passwords; each has two SysParam targets, one for the length
     * and one for the hashed text. The exit entry has no matching on/off switch above.
     */
    private static final String PASSWORD_SET_VOID_PASSWORD = "void.password.setup";
    private static final String PASSWORD_SET_ADMIN = "admin.password.setup";
    private static final String PASSWORD_SET_HELP_CENTER = "contact.point.password.setup";
    private static final String PASSWORD_SET_TERMINAL_INFO = "terminal.info.password.setup";
    private static final String PASSWORD_SET_SETTLEMENT = "settlement.password.setup";
    private static final String PASSWORD_SET_BATCH_DELETE = "batch.delete.password.setup";
    private static final String PASSWORD_SET_PRE_AUTH_DELETE = "preauth.delete.password.setup";
    private static final String PASSWORD_SET_ERROR_TRXN_REPORT = "error.trxn.report.password.setup";
    private static final String PASSWORD_SET_ERROR_REPORT_DELETE = "error.report.delete.password.setup";
    private static final String PASSWORD_SET_EXIT = "exit.password.setup";


    /**
     * Only hands the path to DocumentBase; map stays unset until parse fills it.
     */
    public PasswordDocument(String path) {
        super(path);
    }

    /**
     * Keeps no copy of the current settings and reports success anyway.
     */
    @Override
    public boolean backup() throws PaxStoreException {
        return true;
    }

    /**
     * There is no copy to restore from, so this only reports false.
     */
    @Override
    public boolean restore() throws PaxStoreException {
        return false;
    }

    /**
     * Loads getMapResult into the inherited map field that save reads; a null result raises
     * PaxStoreException with the localized parse-error text, otherwise 0 is returned.
     */
    @Override
    public int parse() throws PaxStoreException {
        map = getMapResult();
        if (map == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_parse_param_list));
        }

        return 0;
    }

    /**
     * Writes nothing further; it returns true, and save hands that result back as its own.
     */
    @Override
    public boolean updateParam() throws PaxStoreException {
        return true;
    }

    /**
     * Reads the map filled by parse, so parse must have completed first; every SysParam key is
     * resolved from its resource id through Utils.getString before set is called.
     */
    @Override
    public boolean save() throws PaxStoreException {
        // The singleton both supplies current values and takes new ones. Each of the nine switch
        // blocks below calls getBooleanWithCheck with the tag, -1, the map key, the raw map value
        // (null when the key is absent) and the currently stored flag, and stores what it returns.
        SysParam mSp = SysParam.getInstance();

        //void password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_VOID_PASSWORD),
                StringUtils.getBooleanWithCheck(TAG, -1, VOID_PASSWORD, map.get(VOID_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_VOID_PASSWORD)));

        //admin password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_ADMIN),
                StringUtils.getBooleanWithCheck(TAG, -1, ADMIN_PASSWORD,
                        map.get(ADMIN_PASSWORD), mSp.getBoolean(R.string.PASSWORD_CONTROL_ADMIN)));

        //contact.point
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_HELP_CENTER),
                StringUtils.getBooleanWithCheck(TAG, -1, HELP_CENTER, map.get(HELP_CENTER),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_HELP_CENTER)));

        //terminal.info.password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_TERMINAL_INFO),
                StringUtils.getBooleanWithCheck(TAG, -1, TERMINAL_INFO_PASSWORD, map.get(TERMINAL_INFO_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_TERMINAL_INFO)));

        //settlement.password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_SETTLEMENT),
                StringUtils.getBooleanWithCheck(TAG, -1, SETTLEMENT_PASSWORD, map.get(SETTLEMENT_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_SETTLEMENT)));

        //batch.delete.password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_BATCH_DELETE),
                StringUtils.getBooleanWithCheck(TAG, -1, BATCH_DELETE_PASSWORD, map.get(BATCH_DELETE_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_BATCH_DELETE)));

        //preauth.delete.password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_PRE_AUTH_DELETE),
                StringUtils.getBooleanWithCheck(TAG, -1, PREAUTH_DELETE_PASSWORD, map.get(PREAUTH_DELETE_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_PRE_AUTH_DELETE)));

        //error.trxn.report.password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_ERROR_TRXN_REPORT),
                StringUtils.getBooleanWithCheck(TAG, -1, ERROR_TRXN_REPORT_PASSWORD, map.get(ERROR_TRXN_REPORT_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_ERROR_TRXN_REPORT)));

        //error.report.delete.password
        mSp.set(Utils.getString(R.string.PASSWORD_CONTROL_ERROR_REPORT_DELETE),
                StringUtils.getBooleanWithCheck(TAG, -1, ERROR_REPORT_DELETE_PASSWORD, map.get(ERROR_REPORT_DELETE_PASSWORD),
                        mSp.getBoolean(R.string.PASSWORD_CONTROL_ERROR_REPORT_DELETE)));

        //admin.password.setup-PASSWORD_SET_ADMIN
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_ADMIN))) {
            // Reached only when requireNotNullAndEmpty accepts the raw value. The length comes
            // from the plain text before hashing, since the stored hash no longer shows it. Values
            // are typed Map<String, ?>, so toString is used: the string "123456" or an Integer
            // 123456 both give a length of 6.
            int passwordLen = map.get(PASSWORD_SET_ADMIN).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_ADMIN_LEN), passwordLen);
            // Stores what getStringWithCheck returns for the hashed text, with the currently
            // stored hash as the last argument; within this method the plain text itself is never
            // written to SysParam.
            mSp.set(Utils.getString(R.string.PASSWORD_SET_ADMIN),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_ADMIN,
                            EncUtils.sha1(map.get(PASSWORD_SET_ADMIN).toString()),
                            mSp.getString(R.string.PASSWORD_SET_ADMIN)));
        }

        //contact.point.password.setup-PASSWORD_SET_HELP_CENTER
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_HELP_CENTER))) {
            // Same length-then-hash pattern as the admin block, for the help center password.
            int passwordLen = map.get(PASSWORD_SET_HELP_CENTER).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_HELP_CENTER_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_HELP_CENTER),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_HELP_CENTER,
                            EncUtils.sha1(map.get(PASSWORD_SET_HELP_CENTER).toString()),
                            mSp.getString(R.string.PASSWORD_SET_HELP_CENTER)));
        }

        //terminal.info.password.setup-PASSWORD_SET_TERMINAL_INFO
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_TERMINAL_INFO))) {
            // Same pattern for the terminal info password, writing its own length key and hash
            // key.
            int passwordLen = map.get(PASSWORD_SET_TERMINAL_INFO).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_TERMINAL_INFO_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_TERMINAL_INFO),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_TERMINAL_INFO,
                            EncUtils.sha1(map.get(PASSWORD_SET_TERMINAL_INFO).toString()),
                            mSp.getString(R.string.PASSWORD_SET_TERMINAL_INFO)));
        }

        //void.password.setup-PASSWORD_SET_VOID_PASSWORD
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_VOID_PASSWORD))) {
            // Same pattern for the void password; its on/off switch was written earlier from
            // void.password.
            int passwordLen = map.get(PASSWORD_SET_VOID_PASSWORD).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_VOID_PASSWORD_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_VOID_PASSWORD),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_VOID_PASSWORD,
                            EncUtils.sha1(map.get(PASSWORD_SET_VOID_PASSWORD).toString()),
                            mSp.getString(R.string.PASSWORD_SET_VOID_PASSWORD)));
        }

        //settlement.password.setup-PASSWORD_SET_SETTLEMENT
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_SETTLEMENT))) {
            // Same pattern for the settlement password.
            int passwordLen = map.get(PASSWORD_SET_SETTLEMENT).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_SETTLEMENT_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_SETTLEMENT),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_SETTLEMENT,
                            EncUtils.sha1(map.get(PASSWORD_SET_SETTLEMENT).toString()),
                            mSp.getString(R.string.PASSWORD_SET_SETTLEMENT)));
        }

        //batch.delete.password.setup-PASSWORD_SET_BATCH_DELETE
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_BATCH_DELETE))) {
            // Same pattern for the batch delete password.
            int passwordLen = map.get(PASSWORD_SET_BATCH_DELETE).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_BATCH_DELETE_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_BATCH_DELETE),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_BATCH_DELETE,
                            EncUtils.sha1(map.get(PASSWORD_SET_BATCH_DELETE).toString()),
                            mSp.getString(R.string.PASSWORD_SET_BATCH_DELETE)));
        }

        //preauth.delete.password.setup-PASSWORD_SET_PRE_AUTH_DELETE
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_PRE_AUTH_DELETE))) {
            // Same pattern for the pre-auth delete password.
            int passwordLen = map.get(PASSWORD_SET_PRE_AUTH_DELETE).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_PRE_AUTH_DELETE_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_PRE_AUTH_DELETE),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_PRE_AUTH_DELETE,
                            EncUtils.sha1(map.get(PASSWORD_SET_PRE_AUTH_DELETE).toString()),
                            mSp.getString(R.string.PASSWORD_SET_PRE_AUTH_DELETE)));
        }

        //error.trxn.report.password.setup-PASSWORD_SET_ERROR_TRXN_REPORT
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_ERROR_TRXN_REPORT))) {
            // Same pattern for the error transaction report password.
            int passwordLen = map.get(PASSWORD_SET_ERROR_TRXN_REPORT).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_ERROR_TRXN_REPORT_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_ERROR_TRXN_REPORT),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_ERROR_TRXN_REPORT,
                            EncUtils.sha1(map.get(PASSWORD_SET_ERROR_TRXN_REPORT).toString()),
                            mSp.getString(R.string.PASSWORD_SET_ERROR_TRXN_REPORT)));
        }

        //error.report.delete.password.setup-PASSWORD_SET_ERROR_REPORT_DELETE
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_ERROR_REPORT_DELETE))) {
            // Same pattern for the error report delete password.
            int passwordLen = map.get(PASSWORD_SET_ERROR_REPORT_DELETE).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_ERROR_REPORT_DELETE_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_ERROR_REPORT_DELETE),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_ERROR_REPORT_DELETE,
                            EncUtils.sha1(map.get(PASSWORD_SET_ERROR_REPORT_DELETE).toString()),
                            mSp.getString(R.string.PASSWORD_SET_ERROR_REPORT_DELETE)));
        }

        //exit.password.setup-PASSWORD_SET_EXIT
        if (StringUtils.requireNotNullAndEmpty(map.get(PASSWORD_SET_EXIT))) {
            // The exit password is stored the same way but has no on/off switch in this document.
            int passwordLen = map.get(PASSWORD_SET_EXIT).toString().length();
            mSp.set(Utils.getString(R.string.PASSWORD_SET_EXIT_LEN), passwordLen);
            mSp.set(Utils.getString(R.string.PASSWORD_SET_EXIT),
                    StringUtils.getStringWithCheck(TAG, -1, PASSWORD_SET_EXIT,
                            EncUtils.sha1(map.get(PASSWORD_SET_EXIT).toString()),
                            mSp.getString(R.string.PASSWORD_SET_EXIT)));
        }

        // updateParam returns true, so reaching this line means save reports true.
        return updateParam();
    }
}
