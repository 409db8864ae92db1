package com.pax.poslib.neptune;

import android.content.Context;
import android.os.Build;

import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.IDAL;
import com.pax.neptunelite.api.NeptuneLiteUser;

/**
 * The app's way to the device layer: the terminal's own DAL on the terminal, the demo devices
 * anywhere else.
 */
public class Sdk {

    private static final String TAG = "Sdk";
    private static Sdk instance;

    private IDAL demoDal;

    private Sdk() {
    }

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    /**
     * The terminal maker's hardware names the maker as its manufacturer.
     */
    public static boolean isPaxDevice() {
        return "PAX".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * On the terminal a DAL that fails to load is logged and null is returned; the next call tries
     * to load it again.
     */
    public synchronized IDAL getDal(Context context) {
        if (isPaxDevice()) {
            try {
                return NeptuneLiteUser.getInstance().getDal(context);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                return null;
            }
        }
        if (demoDal == null) {
            demoDal = new DemoDal();
        }
        return demoDal;
    }
}
