/*
 * Schedules one-shot or repeating wake-up alarms that start PollingService, through one shared
 * instance built from the first context passed in. Each scheduling call wraps the same service
 * intent in a PendingIntent keyed by the caller's num, records it and hands it to the alarm
 * service; alarmCancel cancels every recorded one and empties the record.
 */
package com.pax.pay.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pax.commonlib.utils.LogUtils;
import com.pax.pay.service.PollingService;

import java.util.ArrayList;
import java.util.List;

public class AlarmManagerUtils {
    public static final String TAG = "AlarmManagerUtils";
    private Context context;
    private Intent intent;
    private AlarmManager alarmManager;

    private static AlarmManagerUtils instance ;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static synchronized AlarmManagerUtils getInstance(Context context)
    {
        if(instance==null)
        {
            instance=new AlarmManagerUtils(context);
        }
        return instance;
    }

    private AlarmManagerUtils(Context context)
    {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.intent = new Intent(context, PollingService.class);
    }

    /**
     * Every scheduled PendingIntent, kept for alarmCancel; reusing a num adds a second entry for
     * the same alarm.
     */
    private  List<PendingIntent>  list = new ArrayList<>();
    /****
     *
     * @param triggerAtTime 试玩的第一次执行的时间单位为毫秒
     * @param interval  执行的的间隔时间单位为毫秒
     */

    public void  setRepeating(int num,long triggerAtTime, long interval){
        LogUtils.e(TAG,"=======setRepeating=========");
        // The intent never changes, so num alone tells alarms apart; FLAG_UPDATE_CURRENT makes a
        // repeated num reuse the existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context,num,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        list.add(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,triggerAtTime,interval,pendingIntent);
    }

    public void set(int num,long triggerAtTime){
        LogUtils.e(TAG,"=======set=========");
        PendingIntent pendingIntent = PendingIntent.getService(context,num,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        list.add(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP,triggerAtTime,pendingIntent);
    }

    public void alarmCancel(){
        if(list == null){
            list = new ArrayList<>();
        }
        if(list.isEmpty()){
            return;
        }
        for(PendingIntent pendingIntent : list){
            alarmManager.cancel(pendingIntent);
        }
        list.clear();
    }
}
