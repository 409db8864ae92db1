/*
 * Loads card ranges from a downloaded JSON file and writes them through the AcqManager returned by
 * FinancialApplication. backup() stores all current card ranges in backupParamList, and parse()
 * reads the file named under "card.bin.file" into paramList and deletes the file. save() attaches
 * issuers, then calls updateParam(), which deletes all card ranges and inserts paramList.
 * restore() pushes the backup through updateParam(). backup() is expected before parse().
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.DownloadManager;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.model.AcqManager;

import java.io.File;

public class CardRangeDocument extends DocumentBase<CardRange> {

    private static final String TAG = "CardRange";

    public CardRangeDocument(String docPath) {
        super(docPath);
    }

    @Override
    public boolean backup() throws PaxStoreException {
        AcqManager acqManager = FinancialApplication.getAcqManager();
        backupParamList = acqManager.findAllCardRanges();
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

        // Refilling from backupParamList throws NullPointerException if backup() has not run; the
        // list is replaced by the file's contents just below.
        if (paramList != null) {
            paramList.clear();
            paramList.addAll(backupParamList);
        }

        //Get card bin filepath
        String key = "card.bin.file";
        String fileJson = map.get(key);
        if (!StringUtils.requireNotNullAndEmpty(fileJson)) {
            throw new PaxStoreException(TAG, "file value is wrong!");
        }

        //Cardbin filepath Exist?
        String binFilePath = DownloadManager.getInstance().getFilePath() + File.separator + fileJson;
        File file = new File(binFilePath);
        if (!file.exists()) {
            throw new PaxStoreException(TAG, "cardbin file value is wrong!");
        }

        try {
            paramList = readObjFromJSONFile(binFilePath, fileJson, CardRange.class);
        } finally {
            // Runs even when reading fails, so the downloaded file is not left behind.
            deleteFileRecursively(file);
        }

        return 0;
    }

    @Override
    public boolean updateParam() throws PaxStoreException {
        // Refusing an empty list here keeps the existing card ranges from being deleted below.
        if (paramList == null || paramList.isEmpty()) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_param_list_empty));
        }

        // Delete precedes insert, so a failed insert leaves no card ranges until restore()
        // re-inserts the backup.
        AcqManager acqManager = FinancialApplication.getAcqManager();
        acqManager.deleteAllCardRange();
        if (!acqManager.insertCardRange(paramList)) {
            throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_insert_param_list));
        }

        return true;
    }

    @Override
    public boolean save() throws PaxStoreException {
        // Each range is linked to the issuer found under the range's own name; when none is found,
        // the range keeps whatever issuer it was parsed with. Throws NullPointerException if
        // parse() did not set paramList.
        for (CardRange cardRange : paramList) {
            cardRange.getName();
            Issuer issuer = FinancialApplication.getAcqManager().findIssuer(cardRange.getName());
            if (issuer != null) {
                cardRange.setIssuer(issuer);
            }
        }

        map.clear();
        return updateParam();
    }

}
