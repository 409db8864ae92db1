/*
 * Process-wide singleton that holds the store SDK credentials, the parameter download directory
 * and the registered parameter documents, and runs their update as one transaction. init starts
 * the SDK with the stored key and secret and lets the listener decide whether an update may
 * proceed. updateData backs up every document, parses and saves them, deletes the downloaded
 * files, and restores the backups when any step fails. Errors reach the listener only as
 * PaxStoreException messages.
 */
package com.pax.appstore;

import android.content.Context;
import android.os.RemoteException;

import com.pax.commonlib.utils.LogUtils;
import com.pax.market.android.app.sdk.BaseApiService;
import com.pax.market.android.app.sdk.StoreSdk;

import java.util.ArrayList;

public class DownloadManager {
    private static DownloadManager instance;
    private static final String TAG = DownloadManager.class.getSimpleName();
    private String appKey;
    private String appSecret;
    private String sn;
    /**
     * Every pass runs the documents in insertion order; clear empties the list.
     */
    private ArrayList<DocumentBase> documentList = new ArrayList<>();
    private String filePath;
    private IDownloadListener downloadListener;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addDocument(DocumentBase document) {
        this.documentList.add(document);
    }

    /**
     * A false result from backup marks failure but the loop goes on; a thrown exception stops the
     * loop at that document and passes its message to the listener.
     */
    public boolean backupData() {
        boolean status = true;
        try {
            for (DocumentBase document : documentList) {
                if (!document.backup()) {
                    LogUtils.e(TAG, "Parameter file backup error");
                    status = false;
                }
            }
        } catch (PaxStoreException e) {
            LogUtils.e(TAG, "Parameter file backup error");
            status = false;
            downloadListener.setErrorMessage(e.getErrorMessage());
        }
        return status;
    }

    public void restoreData() {
        try {
            for (DocumentBase document : documentList) {
                if (!document.restore()) {
                    LogUtils.e(TAG, "Parameter file restore error");

                }
            }
        } catch (PaxStoreException e) {
            LogUtils.e(TAG, "Parameter file restore error");
            downloadListener.setErrorMessage(e.getErrorMessage());
        }

    }

    public boolean updateData() {
        // A failed backup returns at once, with no parse, no file deletion and no restore.
        boolean status = backupData();
        if (!status) {
            return false;
        }

        try {
        try {
            for (DocumentBase document : documentList) {
                // parse signals success only with 0; any other value fails the update, but later
                // documents are still parsed.
                if (document.parse() != 0) {
                    LogUtils.e(TAG, "Parameter file parse error");
                    status = false;
                }
            }
        } catch (PaxStoreException e) {
            status = false;
            downloadListener.setErrorMessage(e.getErrorMessage());
        }

        // Save runs only when every document parsed, so no document is saved after any parse
        // failure.
        if (status) {
            try {
                for (DocumentBase document : documentList) {
                    if (!document.save()) {
                        LogUtils.e(TAG, "Parameter file save error");
                        status = false;
                    }
                }
            } catch (PaxStoreException e) {
                status = false;
                downloadListener.setErrorMessage(e.getErrorMessage());
            }
        }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            status = false;
        } finally {
            // Downloaded files are deleted whether the update succeeded or not, so afterwards
            // hasUpdateParam returns false unless a delete failed.
            for (DocumentBase document : documentList) {
                document.delete();
            }
        }

        if (!status) {
            // Restore runs for every document, including ones whose parse or save never ran.
            restoreData();
        }
        return status;
    }

    public void clear() {
        documentList.clear();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * True when the downloaded file of at least one registered document exists.
     */
    public boolean hasUpdateParam() {
        for (DocumentBase document : documentList) {
            if (document.isExit()) {
                return true;
            }
        }
        return false;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void init(Context context, IDownloadListener listener) {
        this.downloadListener = listener;
        // appKey and appSecret must be set before this call, because they are read here.
        StoreSdk.getInstance().init(context, this.appKey, this.appSecret, new BaseApiService.Callback() {
            @Override public void initSuccess() {
                LogUtils.d("PaxStore SDK", "PaxStore SDK init success");
                StoreSdk.getInstance().initInquirer(new StoreSdk.Inquirer() {
                    @Override public boolean isReadyUpdate() {
                        // Each inquiry from the SDK is answered by the listener given to init.
                        return downloadListener.isReadyUpdate();
                    }
                });
            }

            @Override public void initFailed(RemoteException e) {
                LogUtils.d("PaxStore SDK", "PaxStore SDK init fail");
            }
        });
    }

    /**
     * Open the download list
     *
     * @param context MainActivity.this
     */
    public static void openDownloadPage(Context context) {
        StoreSdk.getInstance().openDownloadListPage(
            "com.pax.edc", context);
    }

}
