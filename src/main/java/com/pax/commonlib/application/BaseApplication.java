package com.pax.commonlib.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's Application: it makes the application context and the package's version facts
 * reachable from code that has no Context of its own.
 */
public class BaseApplication extends Application {
    private static BaseApplication appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The time the package was last installed or updated, in milliseconds; 0 when unknown.
     */
    public static long getLastInstallTime() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.lastUpdateTime;
    }

    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
