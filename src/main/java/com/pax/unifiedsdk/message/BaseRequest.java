package com.pax.unifiedsdk.message;

import android.os.Bundle;

/**
 * A request to the payment app. Its Bundle carries the command type, the package name and the
 * category that address the app, and then each message's own fields.
 */
public abstract class BaseRequest {
    private String packageName;
    private String category;

    abstract int getType();

    public abstract boolean checkArgs();

    public String getPackageName() {
        return packageName;
    }

    public String getCategory() {
        return category;
    }

    public Bundle toBundle(Bundle bundle) {
        bundle.putInt("command_type", getType());
        bundle.putString("package_name", packageName);
        bundle.putString("category", category);
        return bundle;
    }

    void fromBundle(Bundle bundle) {
        packageName = BundleUtils.getString(bundle, "package_name");
        category = BundleUtils.getString(bundle, "category");
    }
}
