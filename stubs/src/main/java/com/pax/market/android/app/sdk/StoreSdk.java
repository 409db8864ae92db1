package com.pax.market.android.app.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app store's client SDK. The store app itself is not on the device: nothing is
 * downloaded and no store page opens. init only records the app's credentials, with no store to
 * check them with, and succeeds, so that the parameter files the store leaves in the download
 * folder can be read through paramApi().
 */
public class StoreSdk {
    private static final String TAG = "StoreSdk";
    private static StoreSdk instance;

    private final ParamApi paramApi = new ParamApi(this);
    private boolean initialised;
    private String appKey;
    private String appSecret;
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
     * Reports success through the callback before returning.
     */
    public void init(Context context, String appKey, String appSecret, BaseApiService.Callback callback) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        initialised = true;
        callback.initSuccess();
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
