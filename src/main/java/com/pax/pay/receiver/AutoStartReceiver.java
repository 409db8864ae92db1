/*
 * Listens for the device boot broadcast and, when the app is not already in the foreground, opens
 * the splash screen as a new task; any other broadcast is only logged.
 */
package com.pax.pay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pax.commonlib.utils.LogUtils;
import com.pax.pay.SplashActivity;
import com.pax.pay.utils.Utils;

/**
 * 开机自启动-接收广播代码
 */

public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("BootCompleteReceiver", "============AutoStartReceiver===========");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (!Utils.isAppForeground()) {
                Intent mIntent = new Intent(context, SplashActivity.class);
                // A receiver's context is not an activity, so starting one from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }

        }
    }
}
