package com.pax.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.AcquirerDbHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.app.quickclick.QuickClickProtection;
import com.pax.pay.utils.AlarmManagerUtils;
import com.pax.poslib.gl.page.ShadowPaxGLPage;
import com.pax.settings.SysParam;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import host.AcquirerHost;

/**
 * The app as a user meets it: the Application started, then the launcher and the screens it
 * leads to, driven by clicks on what they show. Receipts' lines are read through ShadowPaxGLPage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaxGLPage.class, instrumentedPackages = "com.pax.poslib.gl.page")
public abstract class AppFixture {
    protected FinancialApplication app;
    private Locale currency;

    @Before
    public void setUpApp() {
        app = (FinancialApplication) RuntimeEnvironment.getApplication();
        currency = CurrencyConverter.getDefCurrency();
        // as the user allows it when the app first asks
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the alarms' helper keeps the first application it is given, which in a process of
        // tests is an earlier test's
        ReflectionHelpers.setStaticField(AlarmManagerUtils.class, "instance", null);
        // its clock starts again with each test
        QuickClickProtection.getInstance().stop();
        // the host profile is looked up again by its setting
        FinancialApplication.getAcqManager().setCurGprsConfig(null);
        // room for the batch
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 4096, 4096);
        // no logon at the start: the demo host's delays move the clock
        SysParam.getInstance().set(R.string.PARAMETER_AUTO_LOGON_AFTER_STARTUP, false);
        ShadowPaxGLPage.takeLines();
    }

    @After
    public void closeDatabase() {
        // the main screen sets the currency of the settings for the whole process
        CurrencyConverter.setDefCurrency(currency.toLanguageTag());
        DaoManager.getInstance().getOpenHelper().close();
    }

    /**
     * The acquirer host stand-in on 127.0.0.1, and the host profile HOST pointed at it through the
     * ACQ_NAME setting.
     */
    protected static AcquirerHost host() throws IOException {
        AcquirerHost host = new AcquirerHost(0).start();
        GreendaoHelper.getGprsConfigHelper().insert(new GprsConfig(null, "HOST", "127.0.0.1",
                host.getPort(), 2, 3, "", "", 0, 2, 3, "", ""));
        SysParam.getInstance().set(R.string.ACQ_NAME, "HOST");
        SysParam.getInstance().set(R.string.COMM_TYPE, "MOBILE");
        return host;
    }

    /**
     * The issuer of the test card, with its card range (every transaction and key-in allowed),
     * bound to the acquirer HOST.
     */
    protected static Issuer visa() {
        Issuer issuer = GreendaoHelper.getIssuerHelper().findIssuer("VISA");
        if (issuer == null) {
            issuer = new Issuer(null, "VISA", 0, 0, 0, 0, true, true, true, true, true);
            GreendaoHelper.getIssuerHelper().insert(issuer);
            Acquirer acquirer = new Acquirer(null, "HOST");
            AcquirerDbHelper.getInstance().insert(acquirer);
            FinancialApplication.getAcqManager().bind(acquirer, issuer);
            CardRange range = new CardRange(null, "VISA", "VISA CREDIT", "VISA", "4", "4", 16, 19,
                    true, true, true, true, true, true, true, true, 0);
            range.setIssuer(issuer);
            FinancialApplication.getAcqManager().insertCardRange(Collections.singletonList(range));
        }
        return issuer;
    }

    /**
     * A transaction of the batch, as a finished one is saved.
     */
    protected static TransData saved(ETransType type, long invoiceNo, String amount) {
        TransData transData = new TransData();
        transData.setTransType(type.name());
        transData.setTraceNo(invoiceNo);
        transData.setInvoiceNo(invoiceNo);
        transData.setAmount(amount);
        transData.setTipAmount("0");
        transData.setCurrency(CurrencyConverter.getDefCurrency());
        transData.setDateTime("20250131120000");
        transData.setPan("4111111111111111");
        transData.setExpDate("3012");
        transData.setEnterMode(TransData.EnterMode.SWIPE);
        transData.setIssuer(visa());
        GreendaoHelper.getTransDataHelper().insert(transData);
        return transData;
    }

    /**
     * The launcher, then the main screen it opens.
     */
    protected MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return open(MainActivity.class);
    }

    /**
     * The screen that was started last, created and shown.
     */
    protected <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks the item that shows the text, as a finger would: on the view that takes the click.
     */
    protected static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown", view);
        click(screen, view);
    }

    protected static void click(Activity screen, View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    protected static void click(Activity screen, int stringId) {
        click(screen, screen.getString(stringId));
    }

    /**
     * Types the password into the password screen that the last action opened, and confirms it.
     */
    protected void password(String password) {
        Activity screen = open(com.pax.pay.trans.action.activity.InputPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.password_input)).setText(password);
        screen.findViewById(R.id.confirm_button).performClick();
        idle();
    }

    /**
     * The message of the dialog shown last.
     */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.custom_dialog_content)).getText().toString();
    }

    /**
     * The lines of the receipts printed since the last call.
     */
    protected static List<String> printed() {
        return ShadowPaxGLPage.takeLines();
    }

    /**
     * The texts that the screen shows, in order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /**
     * Runs the UI thread's work until the condition holds, while background work goes on.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
