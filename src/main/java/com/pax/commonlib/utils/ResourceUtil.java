package com.pax.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.pax.commonlib.application.BaseApplication;

import java.io.File;

/**
 * Reads the app's resources and cached images through the application context.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return BaseApplication.getAppContext().getDrawable(resId);
    }

    /**
     * @param fileName name of an image file in the app's cache directory
     * @return the decoded image, or null when the file is missing or not an image
     */
    public static Bitmap getImageFromAppCache(String fileName) {
        File file = new File(BaseApplication.getAppContext().getCacheDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
