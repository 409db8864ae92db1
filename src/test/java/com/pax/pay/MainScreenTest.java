/*
 * Drives the terminal app from MainActivity through the helpers inherited from AppFixture. It
 * covers the menu grid, a keyed sale after a parameter download, the boot receiver, the
 * screensaver timer, the polling alarm and the echo alarm. Each test writes the SysParam values it
 * depends on before start(), the call that launches MainActivity. Tests that need a host open an
 * AcquirerHost in try-with-resources, so it is closed even when an assertion fails. They then
 * compare what the host recorded with what the app printed or stored.
 */
package com.pax.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pax.EchoBroadcastReceiver;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.menu.ManageMenuActivity;
import com.pax.pay.menu.TerminalMenuActivity;
import com.pax.pay.service.PollingService;
import com.pax.pay.trans.action.ActionUpdateParam;
import com.pax.pay.trans.action.activity.SearchCardActivity;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import host.AcquirerHost;

public class MainScreenTest extends AppFixture {
    /**
     * The SysParam singleton the app reads its settings from, so values set here are the settings
     * the app runs with.
     */
    private final SysParam sysParam = SysParam.getInstance();

    @Test
    public void theMainScreenShowsTheAmountPageAndTheMenuItemsThatTheSettingsShow() {
        sysParam.set(R.string.TRANS_HIDE_SALE, false);
        sysParam.set(R.string.TRANS_HIDE_REPORT, false);
        sysParam.set(R.string.TRANS_HIDE_SHOW_TRANS, false);
        MainActivity main = start();

        assertFalse(main.findViewById(R.id.amount_editText).isEnabled());
        // assertEquals on two lists checks both count and order, so adding, removing or moving any
        // grid item breaks this check.
        assertEquals(Arrays.asList("Logon", "Void", "Settlement", "EMI Sale", "Pre-Auth", "Offline Sale",
                "Adjust", "Cash Advance", "Help Center", "Balance Enquiry", "App Info", "Show Transactions",
                "Manage"), texts(main.findViewById(R.id.gridLayout)));
    }

    @Test
    public void afterTheExampleSetIsDownloadedAnAmountTypedOnTheMainPageIsSoldAndPrinted() throws Exception {
        // The host is created with 0 and its real port is read back through getPort() below, so
        // the copied parameter files point at whichever port it got.
        try (AcquirerHost host = new AcquirerHost(0).start()) {
            sysParam.set(R.string.COMM_TYPE, "MOBILE");
            MainActivity main = start();
            // the example set, its host profile on the stand-in's port
            File folder = ActionUpdateParam.getDownloadFolder(main);
            // mkdirs() returns false when the folder already exists, so this also checks that the
            // download folder starts out absent.
            assertTrue(folder.mkdirs());
            // Needs a params directory in the working directory, since listFiles returns null when
            // there is none; each file is copied as UTF-8 text with every exact >5000< replaced by
            // the port, so a 5000 inside a longer value is left as it is.
            for (File file : new File("params").listFiles()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Files.write(new File(folder, file.getName()).toPath(),
                        text.replace(">5000<", ">" + host.getPort() + "<").getBytes(StandardCharsets.UTF_8));
            }
            click(main, R.string.trans_manage);
            click(open(ManageMenuActivity.class), R.string.settings_menu_terminal_and_update);
            // The terminal-and-update item asks for this password before TerminalMenuActivity
            // starts, so it is entered before open() looks for that screen.
            password("12345678");
            click(open(TerminalMenuActivity.class), R.string.update_param);
            // Waits for the success dialog whose text is the dialog_trans_succ_liff format filled
            // with the update_param label, which marks the download as done before any sale is
            // tried.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && main.getString(R.string.dialog_trans_succ_liff, main.getString(R.string.update_param)).equals(dialogText()));

            EditText amount = main.findViewById(R.id.amount_editText);
            amount.setText("1500");
            // Pressing Done on the amount field starts the sale, which then opens card entry.
            amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
            SearchCardActivity search = open(SearchCardActivity.class);
            ((EditText) search.findViewById(R.id.pan_input)).setText("4111111111111111");
            ((EditText) search.findViewById(R.id.expiry_input)).setText("1230");
            // After the keyed card is confirmed, the test waits for a SALE receipt and checks that
            // the host took exactly the 1500 typed from that card's available balance.
            click(search, search.findViewById(R.id.keyin_confirm));
            waitFor(() -> printed().contains("SALE"));
            assertEquals(10000000 - 1500, host.availableBalance("4111111111111111"));
            // Once the sale ends, the amount field is expected to go back to the formatted zero
            // amount.
            waitFor(() -> amount.getText().toString().equals(CurrencyConverter.convert(0)));
        }
    }

    @Test
    public void bootStartsTheLauncherUnlessTheAppIsInFront() {
        // A process entry for this app's own pid, first marked cached so the app does not count as
        // being in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        // A boot broadcast while the app is in the background should launch SplashActivity and
        // then MainActivity; idle() lets the receiver run before those checks.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        open(SplashActivity.class);
        open(MainActivity.class);

        // With the same entry now marked foreground, a second boot broadcast must start no
        // activity at all.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theScreensaverComesAfterAMinuteIdleAndATouchEndsIt() {
        sysParam.set(R.string.PARAMETER_TURN_ON_SCREENSAVER, true);
        start();
        // 59 seconds on an idle main looper start nothing; two more seconds, 61 in all, pass the
        // one-minute mark and the screensaver starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScreensaverActivity screensaver = open(ScreensaverActivity.class);
        // A single ACTION_UP touch is enough to finish the screensaver.
        screensaver.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(screensaver.isFinishing());
    }

    @Test
    public void thePollingServiceDeletesExpiredPreAuthsAndAsksForSettlement() {
        // One pre-auth (invoice 1) and one sale (invoice 2) are stored; only the pre-auth should
        // be deleted.
        saved(ETransType.PREAUTH, 1, "1000");
        saved(ETransType.SALE, 2, "2000");
        sysParam.set(R.string.EDC_AUTH_DEL_DAYS, 1);
        // Both times are parsed later as epoch milliseconds, so "1" makes the pre-auth deletion
        // and the settlement demand already due when the service runs.
        sysParam.set(R.string.EDC_AUTH_DEL_TIME, "1");
        sysParam.set(R.string.PARAMETER_SETTLE_REQUIRE_DAYS, 2);
        sysParam.set(R.string.PARAMETER_SETTLE_REQUIRE_TIME, "1");
        start();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Starting the app schedules exactly one alarm, and firing it must start PollingService.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds
        // PollingService from that intent and delivers the start command itself.
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);

        // The service is expected to delete the due pre-auth, keep the sale and mark settlement as
        // not done.
        waitFor(() -> GreendaoHelper.getTransDataHelper().countSumOfPreAuth() == 0);
        assertNotNull(GreendaoHelper.getTransDataHelper().findOriginalTransDataByInvoiceNo(2));
        assertFalse(FinancialApplication.getController().isSettlementSuc());
        long day = 24L * 60 * 60 * 1000;
        // Afterwards the deletion time must move into the future, and with
        // PARAMETER_SETTLE_REQUIRE_DAYS at 2 the next settlement time must lie more than one day
        // (86,400,000 ms) ahead.
        waitFor(() -> Long.parseLong(sysParam.getString(R.string.EDC_AUTH_DEL_TIME)) > System.currentTimeMillis());
        long settleTime = Long.parseLong(sysParam.getString(R.string.PARAMETER_SETTLE_REQUIRE_TIME));
        assertTrue(settleTime > System.currentTimeMillis() + day);
    }

    @Test
    public void theEchoAlarmLogsOnToTheHost() throws Exception {
        try (AcquirerHost host = host()) {
            sysParam.set(R.string.PARAMETER_ECHO_TIMING, 5);
            start();

            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            // Picks the alarm whose PendingIntent targets EchoBroadcastReceiver; get() throws if
            // no such alarm was scheduled.
            ShadowAlarmManager.ScheduledAlarm echo = alarms.getScheduledAlarms().stream()
                    .filter(alarm -> EchoBroadcastReceiver.class.getName().equals(
                            shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                    .findFirst().get();
            // The echo timing is taken as minutes: 5 gives 5 × 60 × 1000 = 300,000 ms between
            // echoes.
            assertEquals(5 * 60 * 1000L, echo.interval);
            String terminalId = sysParam.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID);
            // No key check value at the host means the terminal has not logged on yet; firing the
            // echo alarm should make it log on.
            assertNull(host.keyCheckValue(terminalId));
            alarms.fireAlarm(echo);
            waitFor(() -> {
                try {
                    // keyCheckValue may throw a checked exception, which the condition rethrows as
                    // an AssertionError carrying the cause.
                    return host.keyCheckValue(terminalId) != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
    }
}
