package com.pax.pay.utils;

import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.utils.LogUtils;
import com.pax.poslib.gl.convert.ConvertHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a log of the ISO 8583 messages exchanged with the host in the app's files folder, one
 * line per message: time, direction, length and the message in hex.
 */
public class Log8583Utils {
    private static final String TAG = "Log8583Utils";

    private Log8583Utils() {
    }

    /**
     * Appends the message to the log file.
     *
     * @param fileName name of the log file in the app's files folder
     * @param data     the message as sent or received
     * @param isSend   true for a request, false for a response
     */
    public static synchronized void saveLog(String fileName, byte[] data, boolean isSend) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + (isSend ? " SEND " : " RECV ") + data.length + " "
                + ConvertHelper.getConvert().bcdToStr(data) + "\n";
        File file = new File(BaseApplication.getAppContext().getFilesDir(), fileName);
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
