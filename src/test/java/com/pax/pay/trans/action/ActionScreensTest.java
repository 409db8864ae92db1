/*
 * Tests each input screen of the transaction actions on its own. ActionScreenFixture runs the
 * action, opens the screen it starts, and keeps the result passed to the end listener. Most tests
 * first enter a value the screen must refuse and check the result is still null. They then enter a
 * valid value and check the data returned. Native graphics mode gives the signature image real
 * pixels.
 */
package com.pax.pay.trans.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pax.edc.R;
import com.pax.pay.trans.action.activity.DispTransDetailActivity;
import com.pax.pay.trans.action.activity.EnterAmountActivity;
import com.pax.pay.trans.action.activity.EnterCvvActivity;
import com.pax.pay.trans.action.activity.EnterLastDigitsActivity;
import com.pax.pay.trans.action.activity.EnterPinActivity;
import com.pax.pay.trans.action.activity.InputTransDataActivity;
import com.pax.pay.trans.action.activity.SignatureActivity;
import com.pax.poslib.gl.impl.GL;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionScreensTest {
    private final ActionScreenFixture f = new ActionScreenFixture();

    @Test
    public void anAmountWithinTheLimitsIsTakenInMinorUnits() {
        // The limit is in minor units too; 200001 is over it and 1234 within it.
        SysParam.getInstance().set(R.string.EDC_AMOUNT_UPPER_LIMIT, "100000");
        EnterAmountActivity screen = f.start(new ActionEnterAmount(a -> ((ActionEnterAmount) a)
                .setParam2(f.host, "Cash Advance", "Cash Advance", false)), EnterAmountActivity.class);
        EditText amount = screen.findViewById(R.id.amount_edit);

        amount.setText("200001");
        f.click(screen.findViewById(R.id.confirm_button));
        assertNull(f.result);
        // A refused amount shows a dialog instead of ending the action.
        assertNotNull(ShadowDialog.getLatestDialog());

        amount.setText("1234");
        f.click(screen.findViewById(R.id.confirm_button));
        assertEquals(0, f.result.getRet());
        // The data is the amount as a long in minor units, 1234 for 12.34.
        assertEquals(1234L, f.result.getData());
    }

    @Test
    public void aTransactionNumberIsTakenAsTypedAndNotEmpty() {
        InputTransDataActivity screen = f.start(new ActionInputTransData(a -> ((ActionInputTransData) a)
                .setParam(f.host, "Void").setInputLine("Invoice No.", ActionInputTransData.EInputType.NUM, 6, false)),
                InputTransDataActivity.class);
        // An empty field is refused and the action does not end.
        f.click(screen.findViewById(R.id.confirm_button));
        assertNull(f.result);

        ((EditText) screen.findViewById(R.id.input_edit)).setText("00001234");
        f.click(screen.findViewById(R.id.confirm_button));
        assertEquals(0, f.result.getRet());
        // The input line allows 6 characters, so of 00001234 only the first six, 000012, are kept,
        // leading zeros included.
        assertEquals("000012", f.result.getData());
    }

    @Test
    public void aNewTipGivesTheNewTotalWithinTheAllowedPercent() {
        // Label and value rows shown above the input, in insertion order.
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        rows.put(f.host.getString(R.string.prompt_total_amount), "11000");
        rows.put(f.host.getString(R.string.prompt_ori_tips), "1000");
        rows.put(f.host.getString(R.string.prompt_adjust_percent), "20");
        InputTransDataActivity screen = f.start(new ActionInputTransData(a -> ((ActionInputTransData) a)
                .setParam(f.host, "Adjust", rows).setInputLine("New tip", ActionInputTransData.EInputType.AMOUNT, 12, false)),
                InputTransDataActivity.class);
        EditText tip = screen.findViewById(R.id.input_edit);

        // The test puts the limit between 2000 and 2001, which is 20 percent of 10000, the 11000
        // total less the old 1000 tip.
        tip.setText("2001");
        f.click(screen.findViewById(R.id.confirm_button));
        assertNull(f.result);

        tip.setText("2000");
        f.click(screen.findViewById(R.id.confirm_button));
        // The new total comes back as 11000 - 1000 + 2000 = 12000, with the new tip as the second
        // value.
        assertEquals(12000L, f.result.getData());
        assertEquals(2000L, f.result.getData1());
    }

    @Test
    public void theDetailIsShownRowByRowAndConfirmed() {
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        rows.put("Type", "SALE");
        rows.put("Amount", "TK 10.00");
        DispTransDetailActivity screen = f.start(new ActionDispTransDetail(a -> ((ActionDispTransDetail) a)
                .setParam(f.host, "Void", rows)), DispTransDetailActivity.class);
        LinearLayout list = screen.findViewById(R.id.detail_list);
        // There is one row view per map entry, in map order, each holding a label and a value.
        assertEquals(2, list.getChildCount());
        LinearLayout second = (LinearLayout) list.getChildAt(1);
        assertEquals("Amount", ((TextView) second.getChildAt(0)).getText().toString());
        assertEquals("TK 10.00", ((TextView) second.getChildAt(1)).getText().toString());

        f.click(screen.findViewById(R.id.confirm_button));
        assertEquals(0, f.result.getRet());
    }

    @Test
    public void aSignatureComesBackAsTheReceiptImageAndItsStrokes() {
        SignatureActivity screen = f.start(new ActionSignature(a -> ((ActionSignature) a).setParam(f.host, "1500")),
                SignatureActivity.class);
        // An empty pad is refused.
        f.click(screen.findViewById(R.id.confirm_button));
        assertNull(f.result);

        View pad = ((FrameLayout) screen.findViewById(R.id.signature_pad)).getChildAt(0);
        // Draws a stroke from (10,20) right to (60,20), then down to (60,50).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 50, 0));
        f.click(screen.findViewById(R.id.confirm_button));

        assertEquals(0, f.result.getRet());
        Bitmap image = GL.getGL().getImgProcessing().jbigToBitmap((byte[]) f.result.getData());
        // (35,20) lies on the horizontal stroke and (35,40) on no stroke, so the decoded image is
        // black at the first and white at the second.
        assertEquals(Color.BLACK, image.getPixel(35, 20));
        assertEquals(Color.WHITE, image.getPixel(35, 40));
        // The second value lists the touched points as x,y pairs separated by semicolons, in
        // ASCII.
        assertArrayEquals("10,20;60,20;60,50".getBytes(StandardCharsets.US_ASCII), (byte[]) f.result.getData1());
    }

    @Test
    public void theCvvMustHaveItsLengthAndTheLastDigitsMustMatchTheCard() {
        EnterCvvActivity cvv = f.start(new ActionEnterCvv(a -> ((ActionEnterCvv) a).setParam(f.host, "Sale", 3)),
                EnterCvvActivity.class);
        ((EditText) cvv.findViewById(R.id.cvv_input_text)).setText("12");
        // Two digits where a length of 3 is required are refused with a toast.
        f.click(cvv.findViewById(R.id.cvv_confirm));
        assertNull(f.result);
        assertEquals(f.host.getString(R.string.prompt_cvv_length), ShadowToast.getTextOfLatestToast());
        ((EditText) cvv.findViewById(R.id.cvv_input_text)).setText("123");
        f.click(cvv.findViewById(R.id.cvv_confirm));
        assertEquals("123", f.result.getData());

        // Cleared so that the result of the second screen is not mixed up with the first.
        f.result = null;
        EnterLastDigitsActivity last = f.start(new ActionEnterLastDigits(a -> ((ActionEnterLastDigits) a)
                .setParam(f.host, "Sale", 4, "4111111111114321")), EnterLastDigitsActivity.class);
        EditText digits = last.findViewById(R.id.cvv_input_text);
        // The 4 digits must equal the card's last four, 4321, so 4322 is refused.
        digits.setText("4322");
        f.click(last.findViewById(R.id.cvv_confirm));
        assertNull(f.result);
        digits.setText("4321");
        f.click(last.findViewById(R.id.cvv_confirm));
        assertEquals(0, f.result.getRet());
    }

    @Test
    public void aPinPadFailureIsShownInAnErrorThatClosesOnItsTimeout() {
        EnterPinActivity screen = f.start(new ActionEnterPin(a -> ((ActionEnterPin) a).setParam(f.host, "Sale",
                "4111111111111111", false, "Please enter PIN", null, "1500", null,
                ActionEnterPin.EEnterPinType.ONLINE_PIN, null, null)), EnterPinActivity.class);
        // Polls for up to 5 seconds of wall time until the error dialog appears.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(f.result);

        // Moving the looper's clock on 3 seconds lets the dialog's timeout run out; the action
        // then ends with -21 and the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-21, f.result.getRet());
        assertTrue(screen.isFinishing());
    }
}
