/*
 * Replaces the stored EMV AID records with ones read from a downloaded JSON file. backup() keeps
 * the current records in backupParamList, and parse() reads the file named under "aid.file" into
 * paramList. save() clears the parsed map, then calls updateParam(), which empties the table and
 * inserts paramList. restore() writes the backup back through the same updateParam() path.
 * backup() must run before parse(), which copies from backupParamList.
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.DownloadManager;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;

import java.io.File;

public class AidDocument extends DocumentBase<EmvAid> {
    private static final String TAG = "aid";

    public AidDocument(String docPath) {
        super(docPath);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        backupParamList = GreendaoHelper.getEmvAidHelper().findAllAid();
        if (backupParamList == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_backup_param_list));
        }
        return true;
    }

    @Override
    public boolean restore() throws PaxStoreException {
        if (paramList != null) {
            paramList.clear();
        }
        paramList = backupParamList;
        return updateParam();
    }

    @Override
    public int parse() throws PaxStoreException {
        map = getMapResult();
        if (map == null) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_parse_param_list));
        }

        // A non-null list is refilled from the backup before being replaced below; if backup()
        // never ran, addAll gets null and throws NullPointerException.
        if (paramList != null) {
            paramList.clear();
            paramList.addAll(backupParamList);
        }

        String key = "aid.file";
        String fileJson = map.get(key);
        if (!StringUtils.requireNotNullAndEmpty(fileJson)) {
            throw new PaxStoreException(TAG, "file value is wrong!");
        }
        // The value names a file in the download directory.
        String aidFilePath = DownloadManager.getInstance().getFilePath() + File.separator + fileJson;
        File file = new File(aidFilePath);
        if (!file.exists()) {
            throw new PaxStoreException(TAG, "Aid file value is wrong!");
        }

        try {
            paramList = readObjFromJSONFile(aidFilePath, fileJson, EmvAid.class);
        } finally {
            deleteFileRecursively(file);
        }

        return 0;
    }

    @Override
    public boolean updateParam() throws PaxStoreException {
        // Checking before the delete means an empty or missing list throws without wiping the
        // stored records.
        if (paramList == null || paramList.isEmpty()) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_param_list_empty));
        }
        // Old records go before the insert, so if the insert fails the table stays empty until
        // restore() writes the backup.
        GreendaoHelper.getEmvAidHelper().deleteAllAid();
        if (!GreendaoHelper.getEmvAidHelper().insertAid(paramList)) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_insert_param_list));
        }

        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        map.clear();
        return updateParam();

    }
}
