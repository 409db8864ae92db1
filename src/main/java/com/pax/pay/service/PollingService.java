/*
 * Runs the terminal's scheduled maintenance checks each time the service receives a start command.
 * checkTime reads stored timestamps and thresholds from SysParam, the clock and the battery level,
 * and builds a bit mask of due actions. polling then passes each set bit to its handler. The
 * pre-auth deletion, shutdown and echo handlers act only when the app is in the foreground with
 * MainActivity on top. The deletion, settle and echo handlers write the next due time back to
 * SysParam, so the following start sees that action as not due.
 */
package com.pax.pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.pay.MainActivity;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.RxUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

import java.util.Calendar;

public class PollingService extends Service {
    private static final String TAG = "PollingService";

    /**
     * Each action has its own bit so several can be due at once, e.g. a due settle prompt plus a
     * low battery warning gives 0b10010.
     */
    private static final byte DELETE_AUTH = 0b00001;
    private static final byte SETTLE_DAYS = 0b00010;
    private static final byte POWER_OFF = 0b00100;
    private static final byte ECHO_SENDING = 0b01000;
    // own bit, so a low battery warning does not trigger the other actions
    private static final byte LOW_CHARGE_WARNING = 0b10000;

    /**
     * Cleared when an echo task starts and set again when it ends, so polling does not start a
     * second echo while one is running.
     */
    private boolean newEchoStart = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "===========onStartCommand========");
        // The checks run on every start command; nothing in this service schedules the next start.
        polling();
        return super.onStartCommand(intent, flags, startId);
    }

    private void polling() {
        byte checkMode = checkTime();

        // Handlers run in a fixed order: deletion (queued in the background), settle, shutdown,
        // echo, then the warning dialog.
        if ((checkMode & DELETE_AUTH) == DELETE_AUTH) {
            doDelPreAuth();
        }

        if ((checkMode & SETTLE_DAYS) == SETTLE_DAYS) {
            settlePrompt();
        }
        if ((checkMode & POWER_OFF) == POWER_OFF) {
            shutDown();
        }

        if ( ((checkMode & ECHO_SENDING) == ECHO_SENDING) && newEchoStart ) {
            echo();
        }
        if ( (checkMode & LOW_CHARGE_WARNING) == LOW_CHARGE_WARNING) {
            // The warning is shown over whatever activity is on top of the stack, with no idle
            // check.
            DialogUtils.showErrMessage(ActivityStack.getInstance().top(), "LOW BATTERY", "Please Connect Charger", null, 30);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "===========onDestroy========");
        super.onDestroy();
    }

    /**
     * check which scheduled actions are due
     * @return bit mask of the due actions
     */
    private byte checkTime() {
        // The mask starts empty and each enabled check ORs in its bit.
        byte checkMode = 0b000;
        long currentTime = System.currentTimeMillis();
        // check the auth delete time
        long delTime = Utils.parseLongSafe(SysParam.getInstance().getString(R.string.EDC_AUTH_DEL_TIME), 0);
        int delDays = SysParam.getInstance().getInt(R.string.EDC_AUTH_DEL_DAYS);
        // No stored deletion time yet, so one is scheduled delDays ahead, e.g. 3 days gives now +
        // 259,200,000 ms. Because that time is in the future, the check below does not fire on
        // this pass.
        if (delDays != 0 && delTime == 0) {
            delTime = System.currentTimeMillis() + 24L * 60 * 60 * 1000 * delDays;
            SysParam.getInstance().set(R.string.EDC_AUTH_DEL_TIME, Long.toString(delTime));
        }

        LogUtils.e(TAG, "currentTime:" + currentTime + ", delTime:" + delTime + ", delDays:" + delDays);
        // A delDays value of 0 turns deletion off, even when a time is stored.
        if (delDays != 0 && currentTime > delTime) {
            checkMode |= DELETE_AUTH;
            LogUtils.e(TAG, "reach auth delete time");
        }

        // check the settle prompt
        if (SysParam.getInstance().getInt(R.string.PARAMETER_SETTLE_REQUIRE_DAYS) != 0) {
            // A missing settle time parses as 0, so the prompt is due at once whenever settle days
            // are set.
            long settleTime = Utils.parseLongSafe(SysParam.getInstance().getString(R.string.PARAMETER_SETTLE_REQUIRE_TIME), 0);
            LogUtils.e(TAG, "currentTime:" + currentTime + ", settleTime:" + settleTime);
            if (currentTime > settleTime) {
                checkMode |= SETTLE_DAYS;
            }
        }

        // check the power off configuration
        if (!TextUtils.isEmpty(SysParam.getInstance().getString(R.string.PARAMETER_POWER_TURN_OFF_TIME))) {
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            LogUtils.e(TAG, "currentHour:" + currentHour + ",currentMinute: " + currentMinute);
            // The value must be "H:M" with numeric parts, because Integer.parseInt throws
            // otherwise. Matching the exact minute means shutdown fires only if a start lands
            // inside that minute.
            String[] temp = SysParam.getInstance().getString(R.string.PARAMETER_POWER_TURN_OFF_TIME).split(":");
            String tempHour = temp[0]; // 获取小时
            String tempMinute = temp[1]; // 获取分钟
            LogUtils.e(TAG, "tempHour:" + tempHour + ",tempMinute: " + tempMinute);
            if (Integer.parseInt(tempHour) == currentHour && Integer.parseInt(tempMinute) == currentMinute) {
                checkMode |= POWER_OFF;
            }
        }
        // The battery threshold sets the same POWER_OFF bit as the clock check.
        if (SysParam.getInstance().getInt(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE) != 0) {
            // Below API 21 the level stays 99, so this check fires only if the threshold is above
            // 99. For example, a threshold of 20 with a level of 15 sets POWER_OFF.
            int currentLevel = 99;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager manager = (BatteryManager) getApplicationContext().getSystemService(BATTERY_SERVICE);
                currentLevel = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            int turnOfPercentage = SysParam.getInstance().getInt(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE);
            LogUtils.e(TAG, "currentLevel:" + currentLevel + ",turnOfPercentage: " + turnOfPercentage);
            if (currentLevel < turnOfPercentage) {
                checkMode |= POWER_OFF;
            }
        }

        // check the echo time
        if (SysParam.getInstance().getInt(R.string.PARAMETER_ECHO_TIMING) != 0) {
            // The stored echo time is in epoch milliseconds; echo() computes it from the timing
            // value in minutes.
            long echoTime = Utils.parseLongSafe(SysParam.getInstance().getString(R.string.PARAMETER_ECHO_TIME_MILLSEC), 0);
            LogUtils.e(TAG, "currentTime:" + currentTime + ", echoTime:" + echoTime);
            if (currentTime > echoTime) {
                checkMode |= ECHO_SENDING;
            }
        }

        // check the low battery warning configuration
        if (SysParam.getInstance().getInt(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE) != 0) {
            // Same battery read as above, but it sets a separate bit so the warning does not cause
            // a shutdown.
            int currentLevel = 99;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager manager = (BatteryManager) getApplicationContext().getSystemService(BATTERY_SERVICE);
                currentLevel = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            int lowBatteryWarningPercentage = SysParam.getInstance().getInt(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE);
            LogUtils.e(TAG, "currentLevel:" + currentLevel + ",lowBatteryWarningPercentage: " + lowBatteryWarningPercentage);
            if (currentLevel < lowBatteryWarningPercentage) {
                checkMode |= LOW_CHARGE_WARNING;
            }
        }
        return checkMode;
    }

    /**
     * delete pre-auth trans data from database
     */
    private void doDelPreAuth() {
        // Returning without rescheduling leaves delTime in the past, so the next poll tries again.
        if (!isInIdleMode()) {
            return;
        }
        // The deletion runs off the calling thread, and the next time is computed after it from
        // the current days setting.
        FinancialApplication.getApp().runInBackground(() -> {
            LogUtils.e(TAG, "===========start auth delete========");
            GreendaoHelper.getTransDataHelper().deletePreAuth();
            Device.beepPrompt();

            int delDays = SysParam.getInstance().getInt(R.string.EDC_AUTH_DEL_DAYS);
            long delTime = System.currentTimeMillis() + 24L * 60 * 60 * 1000 * delDays;
            SysParam.getInstance().set(R.string.EDC_AUTH_DEL_TIME, Long.toString(delTime));
        });
    }

    /**
     * reset the settle status and schedule the next settle prompt
     */
    private void settlePrompt() {
        // Runs without an idle check, so the flag is reset and the prompt rescheduled even while a
        // transaction is on screen.
        FinancialApplication.getController().set("settle_status", false);

        // set a new settle prompt time
        int settleDays = SysParam.getInstance().getInt(R.string.PARAMETER_SETTLE_REQUIRE_DAYS);
        // For example, 2 days gives now + 172,800,000 ms.
        long settleMillis = System.currentTimeMillis() + 24L * 60 * 60 * 1000 * settleDays;
        SysParam.getInstance().set(R.string.PARAMETER_SETTLE_REQUIRE_TIME, Long.toString(settleMillis));
    }

    /**
     * power off
     */
    private void shutDown() {
        if (!isInIdleMode()) {
            return;
        }
        Device.shutDown();
    }

    private void echo() {
        if (!isInIdleMode()) {
            return;
        }

        RxUtils.release();

        RxUtils.runInBackground(() -> {
            newEchoStart = false;

            try {
                Transmit transmit = new Transmit();
                // The reversal and the logon run one after the other, and their return codes are
                // only logged. The next echo time is written only if neither throws
                // PedDevException; otherwise the old time stays due and the next poll retries.
                int ret = transmit.sendReversal(null);
                LogUtils.e(TAG, "reversal ret:" + ret);
                ret = new Transmit().logon(null);
                LogUtils.e(TAG, "key exchange ret:"+ ret);

                // Minutes are converted to milliseconds, e.g. 30 gives now + 1,800,000.
                long echoMillis = System.currentTimeMillis() + (SysParam.getInstance().getInt(R.string.PARAMETER_ECHO_TIMING)) * 60 * 1000;
                SysParam.getInstance().set(R.string.PARAMETER_ECHO_TIME_MILLSEC, Long.toString(echoMillis));

            } catch (PedDevException e) {
                LogUtils.e(TAG, "send key exchange message failed");
            }

            // Reached after success or after a caught PedDevException, so later polls can start an
            // echo again.
            newEchoStart = true;
        });
    }

    private boolean isInIdleMode() {
        // True only when the app is in the foreground and MainActivity is the top activity.
        return !(!Utils.isAppForeground() || !(ActivityStack.getInstance().top() instanceof MainActivity));
    }
}
