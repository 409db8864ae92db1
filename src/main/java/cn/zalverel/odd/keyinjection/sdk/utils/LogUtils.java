/*
 * Android logging helper that sends each message to logcat and, once enabled, appends it to a
 * dated text file on external storage. Each level method (d, i, v, w, e) calls android.util.Log
 * while IS_DEBUG is set, then hands "tag---message" to writeLog. writeLog writes only after
 * setWritePermission(true) has set the shared static flag. The one-argument overloads build their
 * tag from the call stack. fd also writes to a separate fixed file, and moveFileToReady uses
 * getDistDates to delete files by whole-day age.
 */
package cn.zalverel.odd.keyinjection.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    private static final boolean IS_DEBUG = true;
    /**
     * Computed once at class load as the external storage root followed by the folder name.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "powercard_app_Log";
    private static final String TAG = "LogUtils";
    /**
     * Starts false, so writeLog discards everything until setWritePermission(true) is called.
     */
    private static boolean WRITE_PERMISSION = false;

    private LogUtils() {
    }

    /**
     * Builds a tag from the calling frame: class, method and line number.
     */
    private static String getTag() {
        String TAG = "";
        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        if (traceElements != null && traceElements.length != 0) {
            // Index 2 skips getTag (frame 0) and the one-argument wrapper such as d(Object) (frame
            // 1), so the tag names the code that called the wrapper.
            String className = traceElements[2].getClassName();
            TAG = className + "." + traceElements[2].getMethodName() + "(line:" + traceElements[2].getLineNumber() + ")";
        }
        return TAG;
    }

    public static void e(Exception e) {
        // The exception reaches e(String, Object), which logs only its toString() and not its
        // stack trace.
        e(getTag(), e);
    }

    public static void d(Object message) {
        d(getTag(), message);
    }

    public static void i(Object message) {
        i(getTag(), message);
    }

    public static void e(String tag, Object e) {
        if (IS_DEBUG) {
            // String concatenation turns a null argument into "null" before it reaches Log.
            android.util.Log.e(tag, "" + e);
        }
        // This runs whatever IS_DEBUG holds, so file output depends only on WRITE_PERMISSION.
        writeLog(tag + "---" + e);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (IS_DEBUG) {
            android.util.Log.e(tag, message, throwable);
        }
        // The throwable is appended through its toString(), so the file gets its class and message
        // but no stack trace.
        writeLog(tag + "---" + message + "Throwable:" + throwable);
    }

    public static void d(String tag, Object message) {
        if (IS_DEBUG) {
            android.util.Log.d(tag, "" + message);
        }
        writeLog(tag + "---" + message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (IS_DEBUG) {
            android.util.Log.d(tag, message, throwable);
        }
        writeLog(tag + "---" + message + "Throwable:" + throwable);
    }

    public static void i(String tag, Object message) {
        if (IS_DEBUG) {
            android.util.Log.i(tag, "" + message);
        }
        writeLog(tag + "---" + message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (IS_DEBUG) {
            android.util.Log.i(tag, message, throwable);
        }
        writeLog(tag + "---" + message + "Throwable:" + throwable);
    }

    public static void v(String tag, Object message) {
        if (IS_DEBUG) {
            android.util.Log.v(tag, "" + message);
        }
        writeLog(tag + "---" + message);
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (IS_DEBUG) {
            android.util.Log.v(tag, message, throwable);
        }
        writeLog(tag + "---" + message + "Throwable:" + throwable);
    }

    public static void w(String tag, Object message) {
        if (IS_DEBUG) {
            android.util.Log.w(tag, "" + message);
        }
        writeLog(tag + "---" + message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (IS_DEBUG) {
            android.util.Log.w(tag, message, throwable);
        }
        writeLog(tag + "---" + message + "Throwable:" + throwable);
    }

    /**
     * Appends a timestamped line to the daily log file under LOG_PATH, if writing is permitted.
     */
    public static void writeLog(String string) {
        if (WRITE_PERMISSION && string != null) {
            String filename;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
            // The file name comes from the day alone, so every call on the same day appends to one
            // file.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date d = new Date(System.currentTimeMillis());
            // Each line is the timestamp with milliseconds, a colon, the message, then a newline.
            StringBuilder append = new StringBuilder().append(sdf.format(d)).append(":");
            String out = append.append(string).append("\n").toString();

            try {
                File dir = new File(LOG_PATH);
                if (!dir.exists()) {
                    // The result of mkdirs is ignored; a directory that could not be created shows
                    // up as an exception when the file is created or opened.
                    dir.mkdirs();
                }
                File file = new File(dir + File.separator + sdf2.format(d) + ".txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                filename = dir + File.separator + sdf2.format(d) + ".txt";
                // The stream opens in append mode and closes after each call. getBytes() uses the
                // platform default charset.
                try (FileOutputStream fos = new FileOutputStream(filename, true)) {
                    fos.write(out.getBytes());
                }

            } catch (IOException e) {
                // Failures go straight to logcat rather than through writeLog, so a failing write
                // does not call writeLog again.
                android.util.Log.e("LogUtils", "", e);
            } catch (Exception e2) {
                android.util.Log.e("LogUtils", "", e2);
            }
        }
    }

    public static void setWritePermission(boolean writePermission) {
        WRITE_PERMISSION = writePermission;
    }

    public static String getFile() {
        String filePath = null;
        String fileName = "edc_log.txt";
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals("mounted")) {
            filePath = String.valueOf(Environment.getExternalStorageDirectory());
        }
        File logFileDir = new File(filePath + File.separator + "appLog");
        if (!logFileDir.exists()) {
            logFileDir.mkdir();
        }
        return new File(logFileDir + File.separator + fileName).toString();
    }

    public static void fd(String tag, String message) {
        // The message goes to logcat and to writeLog's daily file first, then also to edc_log.txt.
        d(tag, message);
        // Each line holds a compact timestamp, the tag, a tab, then the message.
        String body = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ": " + tag + ":\t" + message + "\n";
        try (FileWriter writer = new FileWriter(getFile(), true)) {
            writer.write(body);

        } catch (IOException e) {
            // The failure is reported through e(String, Object), which also tries writeLog.
            e(tag, e);
        }
    }

    /**
     * Deletes files in the given folder that were last modified three or more days ago.
     */
    public static void moveFileToReady(String folderPath) {
        File file = new File(folderPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                Date now = new Date();
                for (int i = 0; i < files.length; i++) {
                    // Only regular files are considered; subdirectories are left alone.
                    if (files[i].isFile()) {
                        try {
                            long logTime = files[i].lastModified();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(logTime);
                            // The day count is truncated. A file modified 71 hours ago gives 2 and
                            // is kept, while one modified 72 hours ago gives 3 and is deleted.
                            if (getDistDates(now, calendar.getTime()) >= 3) {
                                files[i].delete();
                            }
                        } catch (Exception e) {
                            e(TAG, "", e);
                        }
                    }
                }
            }
        }
    }

    public static long getDistDates(Date startDate, Date endDate) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(startDate);
        long TimeOne = cal1.getTimeInMillis();
        cal1.setTime(endDate);
        long TimeTwo = cal1.getTimeInMillis();
        // Takes the absolute millisecond difference divided by 86,400,000, the number of
        // milliseconds in a day. Argument order does not matter, and 3.9 days yields 3.
        return Math.abs(TimeTwo - TimeOne) / 86400000;
    }
}
