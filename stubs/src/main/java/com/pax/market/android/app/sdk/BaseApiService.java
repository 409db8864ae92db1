package com.pax.market.android.app.sdk;

import android.os.RemoteException;

/**
 * Stand-in for the app store's client SDK: the result of StoreSdk.init.
 */
public final class BaseApiService {

    private BaseApiService() {
    }

    /**
     * Told once, when init has finished.
     */
    public interface Callback {
        void initSuccess();

        void initFailed(RemoteException e);
    }
}
