/*
 * Base for the transaction tests. Before each test it starts a local acquirer host with the card
 * limit. It then stores the terminal's parameters, issuer, acquirer, card range and a GPRS
 * connection pointing at that host, and builds a bare activity to launch transactions from. The
 * helpers work in the order a transaction opens its screens: open() takes the next started
 * activity, checks its class and builds it, screen() and the other helpers fill it in and press a
 * button, and ret() collects the result delivered to the end future. Every wait goes through
 * waitFor(), which advances the main looper's clock while it polls.
 */
package com.pax.pay.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.AcquirerDbHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.app.quickclick.QuickClickProtection;
import com.pax.pay.trans.action.activity.DispTransDetailActivity;
import com.pax.pay.trans.action.activity.EnterAmountActivity;
import com.pax.pay.trans.action.activity.InputPasswordActivity;
import com.pax.pay.trans.action.activity.InputTransDataActivity;
import com.pax.pay.trans.action.activity.SearchCardActivity;
import com.pax.pay.trans.action.activity.SignatureActivity;
import com.pax.poslib.gl.page.ShadowPaxGLPage;
import com.pax.settings.SysParam;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import host.AcquirerHost;

/**
 * A terminal on the acquirer host stand-in (127.0.0.1), with a VISA card range that allows every
 * transaction and key-in, and a menu screen to start transactions from. Its helpers play the
 * operator: they fill in and confirm each screen a transaction opens, in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaxGLPage.class, instrumentedPackages = "com.pax.poslib.gl.page")
public abstract class TransFixture {
    /**
     * The card number that keyIn() types, and whose balance the tests read from the host.
     */
    static final String PAN = "4111111111111111";
    /**
     * The host's limit for the card, in minor units, so 100000 prints as 1000.00; each balance
     * check is written as LIMIT less what was approved.
     */
    static final long LIMIT = 100000;

    AcquirerHost host;
    Activity menu;
    /** the result the transaction under test ends with */
    CompletableFuture<ActionResult> end = new CompletableFuture<>();

    @Before
    public void setUp() throws Exception {
        // The host starts before anything else because the GPRS config below needs its port.
        host = new AcquirerHost(0, LIMIT).start();
        // Reports 4096 blocks, all free and available, for the data directory in Robolectric's
        // file system.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 4096, 4096);
        SysParam param = SysParam.getInstance();
        param.set(R.string.COMM_TYPE, "MOBILE");
        param.set(R.string.ACQ_NAME, "HOST");
        // Allows manual key entry for each transaction kind the tests key a card into, and allows
        // tip adjust.
        for (int id : new int[]{R.string.PARAMETER_MANUAL_ENTRY_SALE, R.string.PARAMETER_MANUAL_ENTRY_PREAUTH,
                R.string.PARAMETER_MANUAL_ENTRY_CASH_ADVANCE, R.string.PARAMETER_MANUAL_ENTRY_EMI,
                R.string.PARAMETER_MANUAL_ENTRY_OFFLINE_SALE, R.string.PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY,
                R.string.EDC_SUPPORT_ADJUST_TIP}) {
            param.set(id, true);
        }
        Issuer issuer = new Issuer(null, "VISA", 0, 0, 0, 0, true, true, true, true, false);
        GreendaoHelper.getIssuerHelper().insert(issuer);
        Acquirer acquirer = new Acquirer(null, "HOST");
        AcquirerDbHelper.getInstance().insert(acquirer);
        FinancialApplication.getAcqManager().bind(acquirer, issuer);
        CardRange range = new CardRange(null, "VISA", "VISA CREDIT", "VISA", "4", "4", 16, 19,
                true, true, true, true, true, true, true, true, 0);
        range.setIssuer(issuer);
        FinancialApplication.getAcqManager().insertCardRange(Collections.singletonList(range));
        GprsConfig gprs = new GprsConfig(null, "HOST", "127.0.0.1", host.getPort(), 2, 3, "", "", 0, 2, 3, "", "");
        GreendaoHelper.getGprsConfigHelper().insert(gprs);
        FinancialApplication.getAcqManager().setCurGprsConfig(gprs);
        // A plain activity taken through create, start and resume, used as the context every
        // transaction starts from.
        menu = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains any lines printed during setup, so printed() returns only what the test itself
        // prints.
        ShadowPaxGLPage.takeLines();
    }

    @After
    public void tearDown() {
        host.stop();
        // Clears the manager's current connection, which names this test's host port.
        FinancialApplication.getAcqManager().setCurGprsConfig(null);
        // Closes the database held by the DaoManager singleton.
        DaoManager.getInstance().getOpenHelper().close();
    }

    /**
     * Waits for the screen the transaction opens next, types each text into the field of the id
     * before it, and presses the button.
     */
    Activity screen(Class<? extends Activity> type, int button, Object... fieldsAndTexts) {
        ActivityController<? extends Activity> screen = open(type);
        // fieldsAndTexts alternates view ids and texts, as in keyIn(); an odd count runs past the
        // end, and a wrong type fails the casts.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) screen.get().findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        return press(screen, button);
    }

    ActivityController<? extends Activity> open(Class<? extends Activity> type) {
        // getNextStartedActivity() removes the intent it returns, so each call takes the next
        // screen in launch order.
        Intent intent = waitFor(() -> {
            // Once the transaction has ended no further screen can come, so this fails at once
            // instead of waiting out the 20-second limit.
            assertFalse("ended before " + type.getSimpleName(), end.isDone());
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the views exist for findViewById.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** presses the button, and closes the screen once it has its result */
    static Activity press(ActivityController<? extends Activity> screen, int button) {
        click(screen.get().findViewById(button));
        return close(screen);
    }

    static Activity close(ActivityController<? extends Activity> screen) {
        Activity activity = screen.get();
        // The activity may only start finishing after the looper runs the click's work, so this
        // polls until isFinishing() turns true.
        waitFor(() -> activity.isFinishing() ? activity : null);
        // Takes the finished screen through the rest of its lifecycle.
        screen.pause().stop().destroy();
        return activity;
    }

    void password(String password) {
        screen(InputPasswordActivity.class, R.id.confirm_button, R.id.password_input, password);
    }

    void amount(String amount) {
        screen(EnterAmountActivity.class, R.id.confirm_button, R.id.amount_edit, amount);
    }

    /** the invoice number of the original, and its details confirmed */
    void original(String invoiceNo) {
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, invoiceNo);
        // Then confirms the detail screen of that original.
        screen(DispTransDetailActivity.class, R.id.confirm_button);
    }

    /** a sale of the amount, approved */
    TransData sale(String amount) {
        // The amount comes with the constructor, so no amount screen opens and only the card is
        // keyed in.
        new SaleTrans(menu, amount, (byte) -1, true, end::complete).execute();
        keyIn();
        return done();
    }

    TransData preAuth(String amount) {
        // Unlike sale(), this flow opens the amount screen.
        new PreAuthTrans(menu, true, end::complete).execute();
        amount(amount);
        keyIn();
        return done();
    }

    /** the record of a transaction that ended approved and printed, ready for the next one */
    TransData done() {
        // ret() also swaps in a fresh end future, so the next transaction can be built right after
        // this.
        assertEquals(0, ret());
        // printed() drains the receipt lines, so a later assertPrinted sees only lines printed
        // after this point.
        assertFalse(printed().isEmpty());
        return last();
    }

    /** keys in the test card */
    void keyIn() {
        // Types the PAN and the expiry 1230 into their fields and confirms the key-in screen.
        screen(SearchCardActivity.class, R.id.keyin_confirm, R.id.pan_input, PAN, R.id.expiry_input, "1230");
    }

    void sign() {
        ActivityController<? extends Activity> screen = open(SignatureActivity.class);
        // The first child of the signature pad is the view that receives the touches.
        View pad = ((ViewGroup) screen.get().findViewById(R.id.signature_pad)).getChildAt(0);
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, so x is 10 + 0 × 20 = 10 for the
        // down, 50 for the move and 30 for the up, all at y 20.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + action * 20, 20, 0));
        }
        press(screen, R.id.confirm_button);
    }

    /** presses the button of the dialog in front that has it */
    void dialog(int button) {
        // Polls until the latest dialog is showing and its button is shown, then clicks that
        // button.
        click(waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(button) : null;
            return view != null && view.isShown() ? view : null;
        }));
    }

    /** past the guard against quick repeated clicks */
    static void click(View view) {
        // Stopped before every click so that the helpers' back-to-back clicks are not ignored.
        QuickClickProtection.getInstance().stop();
        view.performClick();
    }

    /** the code the transaction ended with; the next one may start */
    int ret() {
        // Polls until the transaction calls complete on the future.
        ActionResult result = waitFor(() -> end.getNow(null));
        // end::complete is bound to the future at the moment a transaction is constructed. The
        // fresh future must therefore be in place before the next one is built, or that
        // transaction would complete the old future.
        end = new CompletableFuture<>();
        return result.getRet();
    }

    /** the lines of the receipts printed since the last call */
    static List<String> printed() {
        // takeLines() empties the captured lines as it returns them.
        return ShadowPaxGLPage.takeLines();
    }

    static void assertPrinted(String line) {
        List<String> lines = printed();
        // Each line must match exactly; on failure the message lists every drained line.
        assertTrue(lines.toString(), lines.contains(line));
    }

    static TransData last() {
        // Returns null once the batch is empty, as the delete and decline tests expect.
        return GreendaoHelper.getTransDataHelper().findLastTransData();
    }

    /**
     * Runs the app's main thread, with its clock, until the value is there.
     */
    static <T> T waitFor(Supplier<T> value) {
        // The 20-second limit is measured in wall time, not in looper time.
        long deadline = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Moves the main looper's clock by 100 ms and runs whatever falls due, so the timeouts
            // of dialogs and screens expire while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Yields 5 ms of real time to threads outside the main looper, whose work idleFor
                // does not run.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return v;
    }
}
