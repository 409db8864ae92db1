/*
 * Swaps the stored EMV CAPK entries for ones loaded from a downloaded JSON file. backup()
 * snapshots the table into backupParamList. parse() takes the file name from the "capk.file"
 * entry, resolves it inside the download directory and reads it into paramList. save() clears the
 * parsed map and hands off to updateParam(), which deletes all CAPK rows and inserts paramList.
 * restore() re-inserts the snapshot the same way, so backup() has to come first.
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.DownloadManager;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.bizlib.data.entity.EmvCapk;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;

import java.io.File;

public class CapkDocument extends DocumentBase<EmvCapk> {
    private static final String TAG = "capk";

    public CapkDocument(String docPath) {
        super(docPath);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        backupParamList = GreendaoHelper.getEmvCapkHelper().findAllCapk();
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

        // The old list, if any, gets the backup contents before paramList is reassigned from the
        // file; with no prior backup() call, backupParamList is null and addAll throws
        // NullPointerException.
        if (paramList != null) {
            paramList.clear();
            paramList.addAll(backupParamList);
        }

        String key = "capk.file";
        String fileJson = map.get(key);
        if (!StringUtils.requireNotNullAndEmpty(fileJson)) {
            throw new PaxStoreException(TAG, "file value is wrong!");
        }
        // The value names a file in the download directory.
        String capkFilePath = DownloadManager.getInstance().getFilePath() + File.separator + fileJson;
        File file = new File(capkFilePath);
        if (!file.exists()) {
            throw new PaxStoreException(TAG, "capk file value is wrong!");
        }

        try {
            paramList = readObjFromJSONFile(capkFilePath, fileJson, EmvCapk.class);
        } finally {
            // Deletion sits in finally, so the downloaded file is gone even when reading throws.
            deleteFileRecursively(file);
        }

        return 0;
    }

    @Override
    public boolean updateParam() throws PaxStoreException {
        // Null or empty lists are refused here, before any rows are deleted.
        if (paramList == null || paramList.isEmpty()) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_param_list_empty));
        }
        // After this delete, an insert failure throws with the table left empty; restore() can
        // then put the snapshot back.
        GreendaoHelper.getEmvCapkHelper().deleteAllCapkParams();
        if (!GreendaoHelper.getEmvCapkHelper().insertCapk(paramList)) {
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
