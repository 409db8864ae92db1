/*
 * Base for a downloaded parameter document whose file sits in the directory held by
 * DownloadManager. Subclasses supply the backup, parse, save and restore steps that
 * DownloadManager.updateData runs, while this class locates, checks and deletes the file.
 * getMapResult turns the downloaded XML into key/value pairs through the store SDK, and
 * readObjFromJSONFile turns a JSON array file into a list of objects. Equality and hash code rest
 * only on the full file path.
 */
package com.pax.appstore;

import android.os.Build;

import com.alibaba.fastjson.JSONReader;
import com.pax.commonlib.utils.LogUtils;
import com.pax.market.android.app.sdk.StoreSdk;
import com.pax.market.api.sdk.java.base.exception.NotInitException;
import com.pax.market.api.sdk.java.base.exception.ParseXMLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class DocumentBase<T> {
    private static final String TAG = "DocumentBase";
    /**
     * Left for subclasses to fill during parse and backup; this class never reads them.
     */
    protected List<T> paramList = new ArrayList<>();
    protected List<T> backupParamList = new ArrayList<>();
    protected HashMap<String, String> map;

    private String filePath;

    public DocumentBase(String filePath) {
        // The directory is read from the DownloadManager singleton at construction, so setFilePath
        // must be called before any document is created; a null directory gives a path starting
        // with "null".
        this.filePath = DownloadManager.getInstance().getFilePath() + File.separator +  filePath;
    }

    public abstract boolean backup() throws PaxStoreException;

    /**
     * Deletes children depth first, then the file itself; the result reflects only the top file,
     * because the children's results are ignored.
     */
    public boolean deleteFileRecursively(File file) {
        if(file.isDirectory()) {
            File[] files;
            int count = (files = file.listFiles()).length;

            for(int i = 0; i < count; ++i) {
                File temp = files[i];
                this.deleteFileRecursively(temp);
            }
        }
        
        // From API 26, Files.delete throws on failure, which is logged and turned into false;
        // older versions use the boolean from File.delete.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Files.delete(file.toPath());
            } catch (IOException e) {
                LogUtils.e("", "Delete file failed", e);
                return false;
            }
            return true;
        } else {
            return file.delete();
        }
    }

    /**
     * Expects the file's top level to be a JSON array and reads one clz object per element, in
     * file order. fileName only names the file in the error message, and an IOException becomes a
     * PaxStoreException.
     */
    public static <T> List<T> readObjFromJSONFile(String filePath, String fileName, Class<T> clz) throws PaxStoreException {
        List<T> tList = new ArrayList<>();
        try(InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(new File(filePath)))) {
            JSONReader jsonReader = new JSONReader(inputStreamReader);
            jsonReader.startArray();
            while (jsonReader.hasNext()) {
                T t = jsonReader.readObject(clz);
                tList.add(t);
            }
            jsonReader.endArray();
            jsonReader.close();
        } catch (IOException e) {
            throw new PaxStoreException(TAG, "Read " + fileName + " file IOException");
        }
        return tList;
    }
    public abstract int parse() throws PaxStoreException;
    public abstract boolean updateParam() throws PaxStoreException;
    /**
     * Returns null when the file is missing, when the SDK cannot parse it, or when the SDK is not
     * initialized, so callers must handle null.
     */
    protected HashMap<String, String> getMapResult() {
        HashMap<String, String> hashMap = null;
        File downloadFile = new File(filePath);

        if(downloadFile.exists()) {
            try {
                return StoreSdk.getInstance().paramApi().parseDownloadParamXml(downloadFile);
            } catch (ParseXMLException | NotInitException e) {
                LogUtils.e("", e);
            }
        }

        return hashMap;
    }
    public abstract boolean save() throws PaxStoreException;
    public abstract boolean restore() throws PaxStoreException;
    public boolean isExit() {
        File file = new File(filePath);
        return file.exists();
    }

    public boolean delete() {
        return deleteFileRecursively(new File(filePath));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentBase that = (DocumentBase) o;
        return Objects.equals(filePath, that.filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }
}
