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
import org.robolectric.android.controller.ActivityController;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * What is done with the batch: showing a transaction or a pre-authorisation, reprinting by
 * invoice number, deleting behind a password, settling.
 */
public class BatchTransTest extends TransFixture {

    @Test
    public void showTransactionShowsTheSaleOfTheInvoiceNumber() {
        sale("1500");
        new ShowTrans(menu, end::complete).execute();
        String shown = detail();
        assertEquals(0, ret());
        assertTrue(shown, shown.contains(ETransType.SALE.getTransName()) && shown.contains("15.00"));
    }

    @Test
    public void showPreAuthShowsThePreAuthOfTheInvoiceNumber() {
        preAuth("5000");
        new ShowPreAuthTrans(menu, end::complete).execute();
        String shown = detail();
        assertEquals(0, ret());
        assertTrue(shown, shown.contains(ETransType.PREAUTH.getTransName()) && shown.contains("50.00"));
    }

    @Test
    public void printByInvoiceReprintsTheSaleAndOnRequestTheCustomerCopy() {
        sale("1500");
        new PrintByIdTrans(menu, end::complete).execute();
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1");
        dialog(R.id.custom_dialog_confirm);
        assertEquals(0, ret());
        assertPrinted("--- CUSTOMER COPY ---");
    }

    @Test
    public void deletingTheBatchAndThePreAuthsTakesTheirPasswords() {
        sale("1500");
        preAuth("5000");
        new DeleteTrans(menu, 0, end::complete).execute();
        password("1234");
        assertEquals(-28, ret());
        assertEquals(2, GreendaoHelper.getTransDataHelper().countAllTrans());

        delete(1);
        assertEquals(ETransType.SALE.name(), last().getTransType());
        delete(0);
        assertNull(last());
    }

    @Test
    public void settlementClosesTheBatchWithTheHostAndPrintsItsReport() {
        sale("1500");
        new SettleTrans(menu, end::complete).execute();
        password("0000");
        screen(SettleActivity.class, R.id.settle_confirm_button);
        assertEquals(0, ret());
        assertEquals(0, GreendaoHelper.getTransDataHelper().countOf());
        assertEquals(2, SysParam.getInstance().getInt(R.string.BATCH_NO));
        assertPrinted("SETTLEMENT REPORT");
        // then the terminal logs on again, for a new working key
        waitFor(() -> Arrays.equals(hostKey(), terminalKey()) ? true : null);
    }

    private byte[] hostKey() {
        try {
            return host.keyCheckValue(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] terminalKey() {
        try {
            return PedHelper.getPed().getKcv(EPedKeyType.TPK, Constants.INDEX_TPK);
        } catch (PedDevException e) {
            return new byte[0];
        }
    }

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
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1");
        return text(screen(DispTransDetailActivity.class, R.id.confirm_button).findViewById(R.id.detail_list));
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
