/*
 * Drives batch operations end to end against the local acquirer host, using TransFixture's
 * operator helpers. Each test first stores approved sales or pre-authorisations. It then starts a
 * batch transaction from the menu, answers its screens in order, and checks the return code, the
 * stored records, the printed lines or the host's state. Records are picked by invoice number,
 * counting from 1 in the order the test made them. The private helpers read the terminal's ISO
 * 8583 log, compare the host's and the terminal's key check values, and flatten the detail
 * screen's views into one string.
 */
package com.pax.pay.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pax.bizlib.data.constant.Constants;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.ped.PedHelper;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.pay.trans.action.activity.DeleteActivity;
import com.pax.pay.trans.action.activity.DispTransDetailActivity;
import com.pax.pay.trans.action.activity.InputTransDataActivity;
import com.pax.pay.trans.action.activity.SettleActivity;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What is done with the batch: showing a transaction or a pre-authorisation, reprinting by
 * invoice number, deleting behind a password, settling.
 */
public class BatchTransTest extends TransFixture {

    @Test
    public void showTransactionShowsTheSaleOfTheInvoiceNumber() {
        sale("1500");
        // detail() types invoice number 1, the sale just made, and its 1500 minor units are shown
        // as 15.00.
        new ShowTrans(menu, end::complete).execute();
        String shown = detail();
        assertEquals(0, ret());
        assertTrue(shown, shown.contains(ETransType.SALE.getTransName()) && shown.contains("15.00"));
    }

    @Test
    public void showPreAuthShowsThePreAuthOfTheInvoiceNumber() {
        preAuth("5000");
        // Same flow as the sale above, with 5000 shown as 50.00.
        new ShowPreAuthTrans(menu, end::complete).execute();
        String shown = detail();
        assertEquals(0, ret());
        assertTrue(shown, shown.contains(ETransType.PREAUTH.getTransName()) && shown.contains("50.00"));
    }

    @Test
    public void printByInvoiceReprintsTheSaleAndOnRequestTheCustomerCopy() {
        sale("1500");
        new PrintByIdTrans(menu, end::complete).execute();
        // Invoice 1 is the sale, and confirming the dialog that follows is what makes the customer
        // copy print.
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1");
        dialog(R.id.custom_dialog_confirm);
        assertEquals(0, ret());
        assertPrinted("--- CUSTOMER COPY ---");
    }

    @Test
    public void deletingTheBatchAndThePreAuthsTakesTheirPasswords() {
        sale("1500");
        preAuth("5000");
        // With 1234 typed as the password rather than the 0000 that delete() uses, the transaction
        // ends with -28 and both records are still counted.
        new DeleteTrans(menu, 0, end::complete).execute();
        password("1234");
        assertEquals(-28, ret());
        assertEquals(2, GreendaoHelper.getTransDataHelper().countAllTrans());

        // Type 1 removes only the pre-authorisation, so the sale is left as the last record; type
        // 0 then removes the sale, leaving no record at all.
        delete(1);
        assertEquals(ETransType.SALE.name(), last().getTransType());
        delete(0);
        assertNull(last());
    }

    @Test
    public void settlementClosesTheBatchWithTheHostAndPrintsItsReport() {
        sale("1500");
        // Settlement asks for the password and then shows the settle screen, whose confirm button
        // starts it with the host.
        new SettleTrans(menu, end::complete).execute();
        password("0000");
        screen(SettleActivity.class, R.id.settle_confirm_button);
        assertEquals(0, ret());
        assertEquals(0, GreendaoHelper.getTransDataHelper().countOf());
        // The batch is emptied and the batch number moves on from 1 to 2.
        assertEquals(2, SysParam.getInstance().getInt(R.string.BATCH_NO));
        assertPrinted("SETTLEMENT REPORT");
        // then the terminal logs on again, for a new working key
        waitFor(() -> Arrays.equals(hostKey(), terminalKey()) ? true : null);
    }

    @Test
    public void anUnansweredDetailReportPromptClosesOnItsTimeoutAndTheSettlementGoesOn() {
        // With the detail report enabled, the settlement raises a prompt that nobody answers.
        // waitFor moves the main looper's clock 100 ms per poll, so the prompt's timeout runs out
        // and the settlement still ends with 0.
        SysParam.getInstance().set(R.string.PARAMETER_SETTLE_DETAILS_REPORT, true);
        sale("1500");
        new SettleTrans(menu, end::complete).execute();
        password("0000");
        screen(SettleActivity.class, R.id.settle_confirm_button);
        assertEquals(0, ret());
        assertEquals(0, GreendaoHelper.getTransDataHelper().countOf());
    }

    @Test
    public void aTipAdjustAndAVoidedPreAuthLeaveTheHostsTotalsAgreeingAtTheFirstSettlement() throws IOException {
        sale("1500");
        sale("10000");
        // Invoice 2, the 10000 sale, gets a 1200 tip, making 11200; done() then drains its
        // receipt.
        new AdjustTrans(menu, end::complete).execute();
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "2");
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1200");
        sign();
        done();
        // This pre-authorisation is invoice 3, which is the number the void below picks.
        preAuth("20000");
        new PreAuthVoidTrans(menu, end::complete).execute();
        password("0000");
        original("3");
        done();

        // Turns on the terminal's message log, which sentMessageTypes() then reads from the app's
        // files directory.
        SysParam.getInstance().set(R.string.EDC_ENABLE_SAVE_LOG, true);
        new SettleTrans(menu, end::complete).execute();
        password("0000");
        screen(SettleActivity.class, R.id.settle_confirm_button);
        assertEquals(0, ret());
        // the adjustment's advice and one settlement, with no batch upload (0320); the logon
        // that follows the settlement aside
        List<String> sent = sentMessageTypes();
        // List.remove(Object) takes out only the first 0800, so this holds while exactly one logon
        // is logged.
        sent.remove("0800");
        assertEquals(Arrays.asList("0220", "0500"), sent);
        // The host still holds 1500 from invoice 1 and 11200 from the adjusted sale, while the
        // voided 20000 no longer counts: 100000 - 1500 - 11200 = 87300.
        assertEquals(LIMIT - 1500 - 11200, host.availableBalance(PAN));
    }

    /** the message types of the requests in the terminal's log of its ISO 8583 messages */
    private static List<String> sentMessageTypes() throws IOException {
        List<String> types = new ArrayList<>();
        for (String line : Files.readAllLines(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "8583log_1.txt").toPath())) {
            // The third space-separated field of a log line gives its direction and the fifth
            // holds the message text; a line with fewer fields would throw.
            String[] parts = line.split(" ");
            // The TPDU's 5 bytes take 10 characters, two per byte, so characters 10 to 13 are the
            // 4-digit message type, such as 0220.
            if ("SEND".equals(parts[2])) {
                // behind the 5-byte TPDU
                types.add(parts[4].substring(10, 14));
            }
        }
        return types;
    }

    /**
     * Gives the host's key check value for this terminal id; a crypto failure fails the test.
     */
    private byte[] hostKey() {
        try {
            return host.keyCheckValue(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the check value of the PIN key held in the terminal's key store. A device error
     * returns an empty array, which differs from any non-empty host value, so the settlement
     * test's waitFor keeps polling.
     */
    private static byte[] terminalKey() {
        try {
            return PedHelper.getPed().getKcv(EPedKeyType.TPK, Constants.INDEX_TPK);
        } catch (PedDevException e) {
            return new byte[0];
        }
    }

    /**
     * Runs one delete of the given type with the password 0000, then confirms on the delete screen
     * and in its dialog. It closes the screen itself because it was opened with open() rather than
     * screen(), and the delete must end with 0.
     */
    private void delete(int type) {
        new DeleteTrans(menu, type, end::complete).execute();
        password("0000");
        ActivityController<? extends Activity> screen = open(DeleteActivity.class);
        click(screen.get().findViewById(R.id.delete_confirm));
        dialog(R.id.custom_dialog_confirm);
        close(screen);
        assertEquals(0, ret());
    }

    /** the rows of the detail screen, confirmed */
    private String detail() {
        // Answers the invoice prompt with 1, so the detail shown is of the first transaction made
        // in the test.
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1");
        return text(screen(DispTransDetailActivity.class, R.id.confirm_button).findViewById(R.id.detail_list));
    }

    /**
     * Walks the views depth first, appending the text of each TextView followed by |, so labels
     * and values read as one string such as label|value|.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
