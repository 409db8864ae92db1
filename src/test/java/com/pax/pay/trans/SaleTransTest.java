/*
 * Checks sales and the batch changes that follow them, using TransFixture's helpers. Each test
 * compares the stored record, the printed lines and the host's available balance against the card
 * limit. A sale's amount either comes with SaleTrans's constructor or is typed on the amount
 * screen. Invoice numbers start at 1 in each test.
 */
package com.pax.pay.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.trans.action.activity.EnterAuthCodeActivity;
import com.pax.pay.trans.action.activity.InputTransDataActivity;
import com.pax.pay.trans.action.activity.SettleActivity;

import org.junit.Test;

/**
 * Sales and what follows them in the batch: void, offline sale and its upload, tip adjust.
 */
public class SaleTransTest extends TransFixture {

    @Test
    public void aKeyedInSaleIsApprovedStoredAndPrinted() {
        // The amount passed is 0, so the amount screen opens and 1500 is typed there; sale() in
        // the fixture passes the amount instead and goes straight to the card.
        new SaleTrans(menu, "0", (byte) -1, true, end::complete).execute();
        amount("1500");
        keyIn();
        assertEquals(0, ret());
        TransData sale = last();
        assertEquals(ETransType.SALE.name(), sale.getTransType());
        assertEquals("1500", sale.getAmount());
        assertEquals(TransData.ReversalStatus.NORMAL, sale.getReversalStatus());
        assertEquals(LIMIT - 1500, host.availableBalance(PAN));
        assertPrinted("SALE");
    }

    @Test
    public void aSaleOverTheCardsLimitIsDeclinedAndLeavesNothing() {
        // 100001 is one over the host's limit of 100000, so the sale ends with -20, with nothing
        // stored and nothing printed.
        new SaleTrans(menu, String.valueOf(LIMIT + 1), (byte) -1, true, end::complete).execute();
        keyIn();
        assertEquals(-20, ret());
        assertNull(last());
        assertTrue(printed().isEmpty());
    }

    @Test
    public void theVoidOfASaleReleasesItsAmountAtTheHost() {
        sale("1500");
        new SaleVoidTrans(menu, end::complete).execute();
        password("0000");
        // Invoice 1, the sale above, is confirmed on its detail screen, and the host gets its 1500
        // back.
        original("1");
        assertEquals(0, ret());
        assertEquals(LIMIT, host.availableBalance(PAN));
        TransData voided = GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(1).get(0);
        assertEquals(TransData.ETransStatus.VOIDED, voided.getTransState());
        assertEquals(ETransType.VOID.name(), last().getTransType());
        assertPrinted("VOID SALE");
    }

    @Test
    public void anOfflineSaleWaitsInTheBatchUntilSettlementUploadsIt() {
        new OfflineSaleTrans(menu, end::complete).execute();
        amount("700");
        keyIn();
        // The offline sale takes a typed approval code, and the host's balance stays at the limit
        // until settlement.
        screen(EnterAuthCodeActivity.class, R.id.confirm_button, R.id.auth_code_input, "123456");
        sign();
        TransData offline = done();
        assertEquals(TransData.OfflineStatus.OFFLINE_NOT_SENT, offline.getOfflineSendState());
        assertEquals(LIMIT, host.availableBalance(PAN));

        new SettleTrans(menu, end::complete).execute();
        password("0000");
        screen(SettleActivity.class, R.id.settle_confirm_button);
        assertEquals(0, ret());
        // Only the settlement's upload of the waiting offline sale makes the host take the 700.
        assertEquals(LIMIT - 700, host.availableBalance(PAN));
    }

    @Test
    public void aTipAdjustRaisesTheSaleAndQueuesItForUpload() {
        sale("1000");
        new AdjustTrans(menu, end::complete).execute();
        // Invoice 1 picks the sale, and the tip of 150 raises its amount from 1000 to 1150; the
        // adjusted record then waits for upload.
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1");
        screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "150");
        sign();
        assertEquals(0, ret());
        TransData adjusted = last();
        assertEquals(TransData.ETransStatus.ADJUSTED, adjusted.getTransState());
        assertEquals("1150", adjusted.getAmount());
        assertEquals("150", adjusted.getTipAmount());
        assertEquals(TransData.OfflineStatus.OFFLINE_NOT_SENT, adjusted.getOfflineSendState());
        assertPrinted("TIP ADJUST");
    }

    @Test
    public void aSecondTipAdjustKeepsTheSalesOriginalAmount() {
        sale("1000");
        // Two adjusts in a row: the second tip of 200 replaces the first, so the amount is 1000 +
        // 200 = 1200 rather than 1350, and the original amount stays 1000.
        for (String tip : new String[]{"150", "200"}) {
            new AdjustTrans(menu, end::complete).execute();
            screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, "1");
            screen(InputTransDataActivity.class, R.id.confirm_button, R.id.input_edit, tip);
            sign();
            assertEquals(0, ret());
        }
        TransData adjusted = last();
        assertEquals("1200", adjusted.getAmount());
        assertEquals("1000", adjusted.getOrigAmount());
    }
}
