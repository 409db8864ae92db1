package com.pax.device;

import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.ISys;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ENavigationKey;
import com.pax.dal.entity.EPedType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.pay.app.FinancialApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The terminal's own functions the app uses: clock, beeper, status bar and navigation keys,
 * power and the PED's keys, over the device layer.
 */
public class Device {
    private static final String TAG = "Device";

    private Device() {
    }

    /**
     * @param pattern a {@link SimpleDateFormat} pattern, e.g. "yyyyMMddHHmmss"
     * @return the current time in that pattern
     */
    public static String getTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static void beepOk() {
        getSys().beep(EBeepMode.MIDDLE, 100);
    }

    public static void beepErr() {
        getSys().beep(EBeepMode.LOW, 500);
    }

    public static void beepPrompt() {
        getSys().beep(EBeepMode.HIGH, 50);
    }

    public static void enableStatusBar(boolean enable) {
        getSys().enableStatusBar(enable);
    }

    public static void enableHomeRecentKey(boolean enable) {
        getSys().enableNavigationKey(ENavigationKey.HOME, enable);
        getSys().enableNavigationKey(ENavigationKey.RECENT, enable);
    }

    public static void shutDown() {
        getSys().shutdown();
    }

    /**
     * Erases every key in the PED.
     *
     * @return true when the keys are gone
     */
    public static boolean eraseKeys() {
        try {
            return FinancialApplication.getDal().getPed(EPedType.INTERNAL).erase();
        } catch (PedDevException e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    private static ISys getSys() {
        return FinancialApplication.getDal().getSys();
    }
}
