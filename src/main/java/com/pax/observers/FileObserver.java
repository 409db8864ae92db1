/*
 * Watches the external MediaStore files collection and reacts when a changed item's name ends in
 * .xml. registerObserver must be called before any onChange arrives, and unregisterObserver ends
 * delivery; both use the stored context's ContentResolver. On each change, onChange turns the URI
 * into a display name where it can, and on a match shows a short toast and writes a debug log.
 */
package com.pax.observers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pax.commonlib.utils.LogUtils;

public class FileObserver extends ContentObserver {
    private Context context;

    public FileObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String filePath = uri.toString();
        // The cursor is closed by try-with-resources. A null cursor, an empty result or a null
        // name leaves the URI string as the name to test.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                filePath = cursor.getString(0);
            }
        }

        if (filePath.endsWith(".xml")) {
            showDialog("XML File Loaded", "A CSV file has been loaded on the device.");
            LogUtils.d("FileObserver","File Loaded");
        }
    }

    private void showDialog(String title, String message) {
       Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
    }



    public void registerObserver() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, this);
    }

    public void unregisterObserver() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(this);
    }
}
