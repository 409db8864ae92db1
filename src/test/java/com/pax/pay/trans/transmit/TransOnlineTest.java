/*
 * Runs settlement against the local host after building a batch through real online exchanges.
 * batchWithAVoid posts two approved sales, voids the second online, then marks it VOIDED in the
 * database so the terminal's totals leave it out. Each test settles with the totals calcTotal
 * computes and expects return 0 with BATCH_UP_STATUS back at 0. The second test adds an offline
 * sale held as sent that the host never received, so the two sides' totals differ.
 */
package com.pax.pay.trans.transmit;

import static org.junit.Assert.assertEquals;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.pay.app.Controller;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.component.Component;

import org.junit.Test;

/**
 * Settlement of the terminal's batch with the acquirer host stand-in.
 */
public class TransOnlineTest extends HostFixture {

    /**
     * Two sales approved online, the second voided online.
     */
    private void batchWithAVoid() throws Exception {
        assertEquals(0, new Transmit().transmit(sale("1000", TRACK2), null));
        TransData voided = sale("300", TRACK2);
        assertEquals(0, new Transmit().transmit(voided, null));
        TransData voidTrans = card(Component.transInit(), ETransType.VOID, "300");
        voidTrans.setOrigTransType(ETransType.SALE.name());
        // The void names its original by reference, trace and invoice number.
        voidTrans.setOrigRefNo(voided.getRefNo());
        voidTrans.setOrigTransNo(voided.getTraceNo());
        voidTrans.setInvoiceNo(voided.getInvoiceNo());
        assertEquals(0, new Transmit().transmit(voidTrans, null));
        // The VOIDED state is written only after the host has approved the void.
        voided.setTransState(TransData.ETransStatus.VOIDED);
        GreendaoHelper.getTransDataHelper().update(voided);
    }

    @Test
    public void settlementWithMatchingTotalsClosesTheBatch() throws Exception {
        batchWithAVoid();
        assertEquals(0, new TransOnline().settle(GreendaoHelper.getTransTotalHelper().calcTotal(), null));
        assertEquals(0, FinancialApplication.getController().get(Controller.BATCH_UP_STATUS));
    }

    @Test
    public void settlementWithDifferingTotalsUploadsTheBatchAndThenCloses() throws Exception {
        batchWithAVoid();
        // an offline sale the terminal holds as sent, which the host never got
        TransData lost = card(Component.transInit(), ETransType.OFFLINE_TRANS_SEND, "700");
        lost.setAuthCode("123456");
        lost.setOfflineSendState(TransData.OfflineStatus.OFFLINE_SENT);
        // Inserting straight into the database skips the host, which is what makes the totals
        // disagree.
        GreendaoHelper.getTransDataHelper().insert(lost);
        // The trace number is stepped by hand because this transaction never went through
        // Transmit.
        Component.incTransNo();

        assertEquals(0, new TransOnline().settle(GreendaoHelper.getTransTotalHelper().calcTotal(), null));
        // Ending at 0 means the upload finished and the batch was closed.
        assertEquals(0, FinancialApplication.getController().get(Controller.BATCH_UP_STATUS));
    }
}
