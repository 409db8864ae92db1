package com.pax.market.android.app.sdk;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the app store's client SDK. The store app itself is not on the device: nothing is
 * downloaded and no store page opens. init only takes the app's credentials, and succeeds when
 * both are given, so that the parameter files the store leaves in the download folder can be
 * read through paramApi().
 */
public class StoreSdk {
    private static final String TAG = "StoreSdk";
    private static StoreSdk instance;

    private final ParamApi paramApi = new ParamApi(this);
    private boolean initialised;
    private Inquirer inquirer;

    private StoreSdk() {
    }

    public static synchronized StoreSdk getInstance() {
        if (instance == null) {
            instance = new StoreSdk();
        }
        return instance;
    }

    /**
     * Asked by the store whether a downloaded update may be applied now.
     */
    public interface Inquirer {
        boolean isReadyUpdate();
    }

    /**
     * Reports through the callback before returning. A missing appKey or appSecret fails and
     * leaves the SDK uninitialised.
     */
    public void init(Context context, String appKey, String appSecret, BaseApiService.Callback callback) {
        initialised = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        if (initialised) {
            callback.initSuccess();
        } else {
            callback.initFailed(new RemoteException("appKey and appSecret are required"));
        }
    }

    public void initInquirer(Inquirer inquirer) {
        this.inquirer = inquirer;
    }

    public ParamApi paramApi() {
        return paramApi;
    }

    /**
     * The list belongs to the store app, which this device does not have.
     */
    public void openDownloadListPage(String packageName, Context context) {
        Log.w(TAG, "No app store on this device, no download list for " + packageName);
    }

    boolean isInitialised() {
        return initialised;
    }
}
