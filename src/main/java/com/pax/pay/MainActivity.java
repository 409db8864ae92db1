/*
 * Home screen of the payment terminal, built as a two-page ViewPager with the main page at
 * position 0 and the menu page at position 1. onCreate sets device system options, then loads EMV
 * AID and CAPK lists and picks a GPRS config off the UI thread. It also starts two repeating
 * alarms, runs an optional logon and starts an idle countdown. A page-change listener keeps
 * isMainPageVisible current. The idle countdown restarts on every touch, is stopped in onPause and
 * restarted in onResume. When it runs out with the screensaver preference on, ScreensaverActivity
 * is launched.
 */
package com.pax.pay;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.MotionEvent;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pax.EchoBroadcastReceiver;
import com.pax.abl.utils.EncUtils;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.IDAL;
import com.pax.dal.IPhoneManager;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.exceptions.PhoneDevException;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.eemv.utils.Converter;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.trans.TransContext;
import com.pax.pay.trans.action.ActionInputPassword;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.AlarmManagerUtils;
import com.pax.pay.utils.ResettableFragment;
import com.pax.poslib.neptune.Sdk;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * 1 * 60 * 1000 = 60000 ms, the length of one idle countdown.
     */
    private static final long IDLE_TIME = 1 * 60 * 1000; // 1 minute
    /**
     * Holds the live countdown; startIdleTimer cancels it before replacing it, so at most one
     * countdown runs.
     */
    private CountDownTimer idleTimer;
    /**
     * Written only through setMainPageVisible from the pager listener.
     */
    private boolean isMainPageVisible;
    public boolean isMainPageVisible() {
        return isMainPageVisible;
    }

    /**
     * Walks the fragments the support FragmentManager holds now and calls resetUI on each one that
     * is added and implements ResettableFragment; any other fragment is skipped.
     */
    public void resetFragmentUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof ResettableFragment) {
                    ((ResettableFragment) fragment).resetUI();
                }
            }
        }
    }


    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from these device calls is logged and swallowed, so startup continues even
        // if the system service fails.
        try {
            FinancialApplication.getDal().getSys().disableEmergency(true);
            FinancialApplication.getDal().getSys().setRebootTimeEnable(true);
            // The daily reboot time is set to midnight, just after automatic reboot is switched
            // on.
            FinancialApplication.getDal().getSys().setRebootTime("00:00:00");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // requestWindowFeature has to run before the window content is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The list conversion and SIM lookup run in the background so they do not block the UI
        // thread during onCreate.
        FinancialApplication.getApp().runInBackground(new Runnable() {
            @Override
            public void run() {
                FinancialApplication.setAidParamList(Converter.toAidParams());
                FinancialApplication.setCapkList(Converter.toCapk());
                checkGPRS();
            }
        });

        super.onCreate(savedInstanceState);

        // This lookup relies on the layout being in place once super.onCreate returns.
        viewPager = findViewById(R.id.viewPager);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainPageFragment());
        fragments.add(new MenuPageFragment());

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // getItem builds a new fragment for each call, so this type test really maps the
                // position: 0 means main, 1 means menu. While dragging from the menu back toward
                // main, position is 0, so the flag turns true before the page settles.
                Fragment currentFragment = pagerAdapter.getItem(position);
                if (currentFragment instanceof MainPageFragment) {
                    setMainPageVisible(true);
                } else {
                    setMainPageVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Check the current fragment and track whether the main page is shown
                Fragment currentFragment = pagerAdapter.getItem(position);
                if (currentFragment instanceof MainPageFragment) {
                    setMainPageVisible(true);
                } else {
                    setMainPageVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
        // pop the activity stack when the activity is brought to front
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            ActivityStack.getInstance().pop();
        }


        // Repeats every 60 * 1000 = 60000 ms from now with RTC_WAKEUP; onDestroy cancels it
        // through the same helper.
        long startTime = System.currentTimeMillis();
        AlarmManagerUtils.getInstance(FinancialApplication.getApp().getApplicationContext())
                .setRepeating(AlarmManager.RTC_WAKEUP,startTime,60 * 1000L );

        //Check permission
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flag is set only when the permission is already granted; no request is made here.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            LogUtils.setWritePermission(true);
        }
        // The logon runs off the UI thread and its result is only logged. Only PedDevException is
        // caught here.
        if ( SysParam.getInstance().getBoolean(R.string.PARAMETER_AUTO_LOGON_AFTER_STARTUP)) {
            FinancialApplication.getApp().runInBackground(() -> {
                try {
                    int result= new Transmit().logon(null);
                    LogUtils.e("The Activity","key exchange ret:" + result);
                }
                catch (PedDevException exception) {
                    LogUtils.e("The Activity","send key exchange message failed");
                }
            });
        }
        // onResume runs right after onCreate, so both calls happen twice on first launch. That is
        // harmless: startIdleTimer cancels the earlier countdown, and scheduleAlarm cancels the
        // alarm tied to the same PendingIntent.
        scheduleAlarm();
        startIdleTimer();;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public boolean setMainPageVisible(boolean mainPageVisible) {
        isMainPageVisible = mainPageVisible;
        return mainPageVisible;
    }


    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().popTo(this);
        // Screensaver timeout on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without the write-settings grant, this whole block is skipped and the system timeout
            // is left as it is.
            if (Settings.System.canWrite(this)) {
                ContentResolver resolver = getContentResolver();
                // Preference off gives 60000 ms; preference on gives 5 * 60 * 1000 = 300000 ms.
                int screenTimeout = 60 * 1000; // Default to 1 minute

                // Check user preference for screensaver
                boolean turnOnScreensaver = SysParam.getInstance().getBoolean(R.string.PARAMETER_TURN_ON_SCREENSAVER);
                if (turnOnScreensaver) {
                    screenTimeout = 5 * 60 * 1000; // 5 minutes in milliseconds
                }

                // Get the current screen timeout
                int currentTimeout;
                try {
                    currentTimeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT);
                } catch (Settings.SettingNotFoundException e) {
                    // The fallback equals the default, so with the preference off and no stored
                    // setting, nothing is written.
                    currentTimeout = 60 * 1000; // Default to 1 minute if setting is not found
                    LogUtils.e(e);
                }

                // Update screen timeout if the user preference has changed
                if (currentTimeout != screenTimeout) {
                    // The setting is written only on a change. For example, a current value of
                    // 60000 with the preference on writes 300000; the next resume sees the values
                    // equal and skips the write.
                    Settings.System.putString(resolver,
                            Settings.System.SCREEN_OFF_TIMEOUT,
                            String.valueOf(screenTimeout));
                }
            }
        }
        // Rescheduling on every resume lets a changed PARAMETER_ECHO_TIMING take effect when the
        // user comes back to this screen.
        scheduleAlarm();
        startIdleTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the countdown while paused keeps the screensaver from launching over another
        // activity.
        stopIdleTimer();
    }


    /**
     * Uses request code 0 and the same explicit intent each time, so every call produces a
     * matching PendingIntent and cancel removes the alarm set earlier.
     */
    private void scheduleAlarm() {
        Intent intent = new Intent(this, EchoBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Retrieve the interval setting (in minutes)
        int echoTimeMin = SysParam.getInstance().getInt(R.string.PARAMETER_ECHO_TIMING);
        // An interval of 0 skips scheduling entirely; an alarm that is already set stays as it is.
        if (echoTimeMin != 0) {
            // Convert minutes to milliseconds
            long echoTimeMs = echoTimeMin * 60L * 1000L;
            LogUtils.d("scheduleAlarm", "scheduled Alarm for Interval: " + echoTimeMin);
            // Set a repeating alarm with the specified interval
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Cancel any existing alarm
                alarmManager.cancel(pendingIntent);

                // Set a new repeating alarm with the updated interval
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + echoTimeMs,
                        echoTimeMs,
                        pendingIntent);
            }
        }
    }

    /**
     * Counts IDLE_TIME down in 1000 ms ticks, which are ignored. The screensaver preference is
     * read when the countdown ends, not when it starts.
     */
    private void startIdleTimer() {
        stopIdleTimer();

        idleTimer = new CountDownTimer(IDLE_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Do nothing on tick
            }

            @Override
            public void onFinish() {
                // Check user preference for screensaver
                boolean turnOnScreensaver = SysParam.getInstance().getBoolean(R.string.PARAMETER_TURN_ON_SCREENSAVER);
                if (turnOnScreensaver) {
                    showScreensaver();
                }
            }
        }.start();
    }

    /**
     * Restarting is the whole reset, because startIdleTimer cancels the old countdown first.
     */
    private void resetIdleTimer() {
        startIdleTimer();
    }

    private void stopIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }
    private void showScreensaver() {
        // Start the screensaver activity
        Intent intent = new Intent(this, ScreensaverActivity.class);
        startActivity(intent);
    }




    /**
     * Every touch event, including down, move and up, restarts the 60 s countdown before normal
     * dispatch; the result of super is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetIdleTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // The status bar and home/recent keys stay disabled while this screen runs; inputExitPwd
        // turns them back on before exiting.
        Device.enableStatusBar(false);
        Device.enableHomeRecentKey(false);

        enableActionBar(false);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadParam() {
        // The default currency comes from the EDC_CURRENCY_LIST system parameter.
        CurrencyConverter.setDefCurrency(SysParam.getInstance().getString(R.string.EDC_CURRENCY_LIST));
    }

    /**
     * Chooses the current GPRS config from the active SIM's carrier name. Without READ_PHONE_STATE
     * it only requests the permission and selects nothing. The SIM logic runs only on API 22 and
     * up.
     */
    private void checkGPRS() {
        IDAL dal = Sdk.getInstance().getDal(this);
        IPhoneManager phoneManager = dal.getPhoneManager();

        String operator1_name = "";
        String phone1_number = "";
        String operator2_name = "";
        String phone2_number = "";

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            if (Build.VERSION.SDK_INT >= 22) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(this);
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

                // With exactly one active SIM, a SIM in slot 0 fills the operator1 fields and any
                // other slot fills operator2. Either way, its uppercased carrier name is looked
                // up, and the config is applied only if one is found.
                if (subscriptionInfoList != null && subscriptionInfoList.size() == 1) {
                    LogUtils.d("SIM_INFO", "info: " + subscriptionInfoList.get(0));
                    if (subscriptionInfoList.get(0).getSimSlotIndex() == 0) {
                        operator1_name = subscriptionInfoList.get(0).getCarrierName().toString();
                        try {
                            // Element 2 of the returned array is kept as the phone number, which
                            // is used only in the logs below. A PhoneDevException leaves it empty.
                            phone1_number = phoneManager.getSIMInfoWithSlotId(subscriptionInfoList.get(0).getSimSlotIndex())[2];
                        } catch (PhoneDevException e) {
                            LogUtils.d(e);
                        }

                        GprsConfig config = GreendaoHelper.getGprsConfigHelper().findGprsConfig(operator1_name.toUpperCase());
                        if (config != null) {FinancialApplication.getAcqManager().setCurGprsConfig(config);
                        }
                    } else {
                        operator2_name = subscriptionInfoList.get(0).getCarrierName().toString();
                        try {
                            phone2_number = phoneManager.getSIMInfoWithSlotId(subscriptionInfoList.get(0).getSimSlotIndex())[2];
                        } catch (PhoneDevException e) {
                            LogUtils.d(e);
                        }

                        GprsConfig config = GreendaoHelper.getGprsConfigHelper().findGprsConfig(operator2_name.toUpperCase());
                        if (config != null) {
                            FinancialApplication.getAcqManager().setCurGprsConfig(config);
                        }
                    }
                }
                // With two or more SIMs, the first two entries are read, but only the first
                // entry's carrier picks the config; the second is only logged. A null or empty
                // list matches neither branch, so all four values stay empty.
                if (subscriptionInfoList != null && subscriptionInfoList.size() > 1){
                    LogUtils.d("SIM_INFO", "info: " + subscriptionInfoList.get(0));
                    operator1_name = subscriptionInfoList.get(0).getCarrierName().toString();
                    try {
                        phone1_number = phoneManager.getSIMInfoWithSlotId(subscriptionInfoList.get(0).getSimSlotIndex())[2];
                    } catch (PhoneDevException e) {
                        LogUtils.d(e);
                    }
                    LogUtils.d("SIM_INFO", "info: " + subscriptionInfoList.get(1));
                    operator2_name = subscriptionInfoList.get(1).getCarrierName().toString();
                    try {
                        phone2_number = phoneManager.getSIMInfoWithSlotId(subscriptionInfoList.get(1).getSimSlotIndex())[2];
                    } catch (PhoneDevException e) {
                        LogUtils.d(e);
                    }

                    GprsConfig config = GreendaoHelper.getGprsConfigHelper().findGprsConfig(operator1_name.toUpperCase());
                    if (config != null) {
                        FinancialApplication.getAcqManager().setCurGprsConfig(config);
                    }

                }

                LogUtils.d("SIM_INFO", "Operator 1 Name: " + operator1_name);
                LogUtils.d("SIM_INFO", "Phone 1 Number: " + phone1_number);
                LogUtils.d("SIM_INFO", "Operator 2 Name: " + operator2_name);
                LogUtils.d("SIM_INFO", "Phone 2 Number: " + phone2_number);
            }

        }
    }
    /**
     * Request code for the READ_PHONE_STATE permission
     */
    private final int REQUEST_READ_PHONE_STATE = 5000;


    /**
     * Back never leaves the activity: every branch moves to page 0, and returning true consumes
     * the key.
     */
    @Override
    protected boolean onKeyBackDown() {
        // Back always returns to the Main Page Fragment
        int currentPosition = viewPager.getCurrentItem();
        Fragment currentFragment = pagerAdapter.getItem(currentPosition);

        if (currentFragment instanceof MainPageFragment) {
            viewPager.setCurrentItem(0); // Switch to the Main Page Fragment
        } else if (currentFragment instanceof MenuPageFragment) {
            viewPager.setCurrentItem(0); // Switch to the Main Page Fragment
        } else {
            viewPager.setCurrentItem(0); // Switch to the Main Page Fragment
        }

        return true; // Consume the back button press to prevent default behavior
    }
    /**
     * The constructor ignores the fragment list. FragmentPagerAdapter calls getItem only when no
     * fragment exists yet for a position, but the listener and onKeyBackDown call it directly too,
     * creating throwaway instances just for the type test.
     */
    private static class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // The fragments list is not used
        }

        @Override
        public Fragment getItem(int position) {
            // Return a new instance of MainPageFragment or MenuPageFragment based on position
            switch (position) {
                case 0:
                    return new MainPageFragment();
                case 1:
                    return new MenuPageFragment();
                // Any position outside 0 to 1 falls back to a main page; getCount keeps the pager
                // itself within those two.
                default:
                    return new MainPageFragment();
            }
        }


        @Override
        public int getCount() {
            // Return the number of fragments
            return 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the 60000 ms repeating alarm set in onCreate.
        AlarmManagerUtils.getInstance(FinancialApplication.getApp().getApplicationContext()).alarmCancel();
    }

    /**
     * Prompts for the exit password, with its length taken from PASSWORD_SET_EXIT_LEN. The SHA-1
     * of the input is compared with the stored PASSWORD_SET_EXIT value. A match restores the
     * status bar and keys and exits; a mismatch shows an error dialog for FAILED_DIALOG_SHOW_TIME.
     */
    private void inputExitPwd() {
        ActionInputPassword action = new ActionInputPassword(param -> ((ActionInputPassword) param)
                .setParam(MainActivity.this, SysParam.getInstance().getInt(R.string.PASSWORD_SET_EXIT_LEN), getString(R.string.prompt_exit_pwd), null));
        action.setEndListener((abstractAction, actionResult) -> {
            // The current action is cleared before the result check, so a cancelled or failed
            // prompt also clears it.
            TransContext.getInstance().setCurrentAction(null);
            if (actionResult.getRet() != 0)
                return;
            String pwd = EncUtils.sha1((String) actionResult.getData());
            if (pwd.equals(SysParam.getInstance().getString(R.string.PASSWORD_SET_EXIT))) {
                Device.enableStatusBar(true);
                Device.enableHomeRecentKey(true);
                exitApp();
            } else
                DialogUtils.showErrMessage(MainActivity.this, null, getString(R.string.err_password), null, Constants.FAILED_DIALOG_SHOW_TIME);
        });

        action.execute();
    }

    /**
     * On Lollipop and later, every task of the app is finished and removed from recents before the
     * process is killed; earlier versions only finish this activity first.
     */
    private void exitApp() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) FinancialApplication.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
