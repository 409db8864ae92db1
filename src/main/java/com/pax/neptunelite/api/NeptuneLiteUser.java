/*
 * Supplies one lazily created IDAL by rebuilding a dex file from hex strings in Nepcore's fields,
 * checking its SHA-256 digest against a fixed value, loading DALProxy from it with a
 * DexClassLoader and asking that proxy for the IDAL. getDal and getDalWithProcessSafe differ only
 * in the temporary file name; both cache the result in dal, so the file is built at most once per
 * instance. The written file is deleted again whether loading succeeds or fails.
 */
package com.pax.neptunelite.api;

import android.content.Context;
import android.text.TextUtils;

import com.pax.dal.IDAL;
import com.pax.dal.proxy.IDALProxy;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NeptuneLiteUser {

    /**
     * Cached result shared by both getters; their synchronized modifier lets only one thread run a
     * load at a time.
     */
    private IDAL dal;
    /**
     * Expected digest, compared case-insensitively with the upper-case hex produced by
     * getFileHexStrHash.
     */
    private static final String HASH256_OF_NEP_CORE_DEX =
            "1c6fc2ce45491e9cf86407936384580395d2462eee40283e4fb871f92b17f38a";
    private static final String FILE_NAME = "nepcore.dex";
    private static final String DALPROXY_CLASS_NAME = "com.pax.dal.impl.DALProxy";
    private static NeptuneLiteUser neptuneLiteUser;
    private DexClassLoader dexClassLoader = null;

    private NeptuneLiteUser () {
    }

    /**
     * Lazily created on the first call; synchronization ensures concurrent first calls still get
     * one instance.
     */
    public static synchronized NeptuneLiteUser getInstance () {
        if (neptuneLiteUser == null) {
            neptuneLiteUser = new NeptuneLiteUser();
        }
        return neptuneLiteUser;
    }

    public synchronized IDAL getDal (Context context) throws Exception {
        if (dal == null) {
            dal = loadDalDex(context, FILE_NAME);
        }
        return dal;
    }

    /**
     * Using the process id as the name, such as 1234.dex for pid 1234, stops several processes of
     * the app from writing the same file in the files directory.
     */
    public synchronized IDAL getDalWithProcessSafe (Context context) throws Exception {
        if (dal == null) {
            int procId = android.os.Process.myPid();
            String fileName = procId + ".dex";
            dal = loadDalDex(context, fileName);
        }
        return dal;
    }

    /**
     * Writes the dex, checks its digest, creates a class loader over it, instantiates DALProxy and
     * returns its IDAL, in that order; each step needs the one before.
     */
    private IDAL loadDalDex (Context context, String fileName) throws Exception {
        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("LOAD DAL ERR");
        }
        File targetFile = null;
        IDAL dal;
        try {
            targetFile = new File(context.getFilesDir().getAbsolutePath(), fileName);
            // 1. write dex file
            boolean ret = writeNepcoreFile(targetFile);
            if (!ret) {
                throw new Exception("LOAD DAL ERR");
            }
            String jarPath = targetFile.getAbsolutePath();
            //check dex integrity
            File dexFile = new File(jarPath);
            String hashStr = getFileHexStrHash(dexFile);
            // A null hash means the file was missing or could not be read.
            if (null == hashStr || hashStr.isEmpty()) {
                throw new Exception("GET FILE HASH ERR");
            }
            if (!hashStr.equalsIgnoreCase(HASH256_OF_NEP_CORE_DEX)) {
                throw new Exception("DEX INTEGRITY CHECK ERR");
            }
            // 2. get DexClassLoader
            String dexOutputDir = context.getDir("dex", 0).getAbsolutePath();
            String libPath = context.getApplicationInfo().nativeLibraryDir ;
            dexClassLoader = new DexClassLoader(jarPath, dexOutputDir, libPath, context.getClassLoader());

            // 3. create dalProxy instance
            Class<?> clazz = dexClassLoader.loadClass(DALPROXY_CLASS_NAME);
            // DALProxy must have a public constructor taking a Context, or getConstructor throws.
            Constructor<?> cons = clazz.getConstructor(new Class[]{Context.class});
            IDALProxy dalProxy = null;
            dalProxy = (IDALProxy) cons.newInstance(context);

            // 4. get dal instance
            dal = dalProxy.getDal();
        } catch (Exception e) {
            // Every failure, including the integrity mismatch thrown above, surfaces as the same
            // LOAD DAL ERR message, so the specific cause appears only in the printed stack trace.
            e.printStackTrace();
            throw new Exception("LOAD DAL ERR");
        } finally {
            if (targetFile != null) {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            }
        }
        return dal;
    }

    /**
     * Searches the object's declared fields by exact name, including private ones; returns null if
     * no field matches or the read fails, and a field that is not a String would throw at the
     * cast.
     */
    private String getNepcoreFieldValue(Nepcore Nepcore, String name) {
        Class cls = Nepcore.getClass();
        Field[] fields = cls.getDeclaredFields();
        Field field;
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            if (name.equals(field.getName())) {
                field.setAccessible(true);
                try {
                    return (String) field.get(Nepcore);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * write nepcore to target file
     */
    private boolean writeNepcoreFile(File targetFile) {
        if (null == targetFile) {
            return false;
        }

        int count = 0;
        String fieldName;
        String fieldStr;
        byte[] data;
        boolean result = false;
        FileOutputStream fos = null;

        try {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            fos = new FileOutputStream(targetFile);
            Nepcore nepcore = new Nepcore();
            // The number of fields to read comes from the instance's count field.
            count = nepcore.count;

            // Fields nepcore0 up to nepcore(count-1) are appended in index order, so the file is
            // their concatenation; a missing field is skipped, not treated as an error.
            for (int i = 0; i < count; i++) {
                fieldName = "nepcore" + i;
                fieldStr = getNepcoreFieldValue(nepcore, fieldName);
                if (null != fieldStr) {
                    data = strToBcd(fieldStr);
                    fos.write(data, 0, data.length);
                }

            }
            // Reached only if every write finished without an IOException; otherwise false is
            // returned and the caller stops.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }

    /**
     * Packs a hex string into bytes, two characters per byte: "ABCDEF" -> 0xAB 0xCD 0xEF.
     * An odd-length string is padded with a trailing '0'.
     */
    byte[] strToBcd(String str) {

        int len = str.length();
        // For example "7" becomes "70" and yields the single byte 0x70.
        if (len % 2 != 0) {
            str = str + "0";
            len = str.length();
        }

        // For an empty string len stays 0, so the array is empty and the loop does nothing.
        if (len >= 2) {
            len = len / 2;
        }

        byte[] bcd = new byte[len];

        byte[] temp = str.getBytes();

        for (int i = 0; i < str.length() / 2; i++) {
            int iTmp = 0;

            // Letters map from 10 upward, so 'b' and 'B' both give 11; digits use their offset
            // from '0'.
            if (temp[i * 2] >= 'a' && temp[i * 2] <= 'z')
                iTmp = temp[i * 2] - 'a' + 0x0a;
            else if (temp[i * 2] >= 'A' && temp[i * 2] <= 'Z')
                iTmp = temp[i * 2] - 'A' + 0x0A;
            else
                iTmp = temp[i * 2] - '0';

            // The first character becomes the high nibble, e.g. 'a' gives 10, shifted to 160.
            iTmp <<= 4;
            if (temp[i * 2 + 1] >= 'a' && temp[i * 2 + 1] <= 'z')
                iTmp += temp[i * 2 + 1] - 'a' + 0x0a;
            else if (temp[i * 2 + 1] >= 'A' && temp[i * 2 + 1] <= 'Z')
                iTmp += temp[i * 2 + 1] - 'A' + 0x0A;
            else
                iTmp += temp[i * 2 + 1] - '0';

            // Continuing the example, "a5" gives 160 + 5 = 165, stored as byte 0xA5.
            bcd[i] = (byte) iTmp;
        }

        return bcd;
    }

    private static String getFileHexStrHash(File file) {
        byte[] hashByte = getFileByteHash(file);
        return byteArrayToHexStr(hashByte);
    }

    /**
     * Reads the file in 2 KB chunks into the digest; returns null when the file is absent or
     * reading fails.
     */
    private static byte[] getFileByteHash(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        MessageDigest digest = null;
        InputStream in = null;
        byte buffer[] = new byte[1024 * 2];
        int len;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            in = new BufferedInputStream(new FileInputStream(file));
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String byteArrayToHexStr(byte[] arrayBytes) {
        if (arrayBytes == null) {
            return null;
        }
        char HEX_DIGITS[] = "0123456789ABCDEF".toCharArray();
        char str[] = new char[arrayBytes.length * 2];
        int k = 0;
        for (int i = 0; i < arrayBytes.length; i++) {
            byte byte0 = arrayBytes[i];
            // Masking before the shift drops the sign bits that Java's byte-to-int widening adds,
            // so byte -1 (0xFF) gives index 15 twice and yields "FF".
            str[k++] = HEX_DIGITS[(byte0 & 0xf0) >>> 4];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }
}
