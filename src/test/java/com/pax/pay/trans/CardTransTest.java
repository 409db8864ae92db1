/*
 * Runs the other card transactions end to end with TransFixture's helpers. Each one starts from
 * the menu and is fed an amount, the keyed-in test card, and any password or original invoice
 * number it asks for. The test then checks its stored record and the host's available balance.
 * Voids and completions find their original by its invoice number, counting from 1 within the
 * test.
 */
package com.pax.pay.trans;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.trans.action.activity.ShowBalanceActivity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other card transactions: cash advance, EMI sale and its void, balance enquiry, and the
 * pre-authorisation with its completion and its void.
 */
public class CardTransTest extends TransFixture {

    @Test
    public void aCashAdvanceIsApprovedStoredAndPrinted() {
        new CashAdvanceTrans(menu, end::complete).execute();
        amount("2000");
        keyIn();
        TransData cash = done();
        assertEquals(ETransType.CASH_ADVANCE.name(), cash.getTransType());
        assertEquals("2000", cash.getAmount());
        // The host holds the 2000 cash advance against the card just as it holds a sale.
        assertEquals(LIMIT - 2000, host.availableBalance(PAN));
    }

    @Test
    public void anEmiSaleInSixInstalmentsAndItsVoid() {
        new EmiTrans(menu, end::complete).execute();
        amount("12000");
        // The tenure choice is shown as an alert dialog list, polled for until it appears.
        ListView tenures = waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
        });
        // Picks the list item at position 1, which the test expects to give tenure 06.
        tenures.performItemClick(tenures, 1, 1);
        keyIn();
        TransData emi = done();
        assertEquals(ETransType.EMI_SALE.name(), emi.getTransType());
        assertEquals("06", emi.getTenure());
        assertEquals("2060", emi.getInstallmentAmount());
        assertEquals(LIMIT - 12000, host.availableBalance(PAN));

        new EmiVoidTrans(menu, end::complete).execute();
        password("0000");
        original("1");
        done();
        assertEquals(TransData.ETransStatus.VOIDED, GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(1)
                .get(0).getTransState());
        // The void releases the whole 12000 at the host.
        assertEquals(LIMIT, host.availableBalance(PAN));
    }

    @Test
    public void aBalanceEnquiryShowsAndPrintsTheCardsBalance() {
        // 100000 - 2500 leaves 97500 minor units, which the receipt prints as 975.00.
        sale("2500");
        new BalanceEnquiryTrans(menu, end::complete).execute();
        keyIn();
        screen(ShowBalanceActivity.class, R.id.print_button);
        assertEquals(0, ret());
        assertPrinted("AMOUNT TK 975.00");
    }

    @Test
    public void aPreAuthIsHeldThenCompletedAndAnotherVoided() {
        TransData preAuth = preAuth("5000");
        assertEquals(ETransType.PREAUTH.name(), preAuth.getTransType());
        assertEquals(TransData.ETransStatus.NORMAL, preAuth.getTransState());

        // Completes invoice 1 for 4000, less than the 5000 held. The completion is stored as not
        // yet sent, and the pre-authorisation is marked completed.
        new SaleCompTrans(menu, end::complete).execute();
        original("1");
        amount("4000");
        TransData completion = done();
        assertEquals(ETransType.SALE_COMPLETE.name(), completion.getTransType());
        assertEquals(TransData.OfflineStatus.OFFLINE_NOT_SENT, completion.getOfflineSendState());
        assertEquals(TransData.ETransStatus.COMPLETED, GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(1)
                .get(0).getTransState());

        // This second pre-authorisation is invoice 2, voided below; the void is stored as the new
        // last record, of type VOID.
        preAuth("3000");
        new PreAuthVoidTrans(menu, end::complete).execute();
        password("0000");
        original("2");
        done();
        assertEquals(TransData.ETransStatus.VOIDED, GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(2)
                .get(0).getTransState());
        assertEquals(ETransType.VOID.name(), last().getTransType());
    }
}
