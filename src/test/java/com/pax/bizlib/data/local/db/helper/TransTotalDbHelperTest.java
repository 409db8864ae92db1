/*
 * Checks that calcTotal sorts stored transactions into the right counts and sums. The test inits
 * the database through DaoManager, inserts nine records of different types and statuses through
 * the trans-data helper, then asks the total helper for one TransTotal. The inserts must come
 * after init. The database is closed after each test.
 */
package com.pax.bizlib.data.local.db.helper;

import static com.pax.bizlib.data.local.db.helper.TransDataDbHelperTest.trans;
import static org.junit.Assert.assertEquals;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransData.ETransStatus;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransTotalDbHelperTest {

    @After
    public void tearDown() {
        // Closes the database opened by DaoManager.init inside the test, so each test releases it
        // before the next one inits again.
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void theTotalsAddUpSalesVoidsAndPreAuths() {
        DaoManager.getInstance().init();
        TransDataDbHelper helper = GreendaoHelper.getTransDataHelper();
        TransData sale = trans(1, ETransType.SALE, ETransStatus.NORMAL, "1000");
        sale.setTipAmount("100");
        helper.insert(sale);
        TransData adjusted = trans(2, ETransType.SALE, ETransStatus.ADJUSTED, "2000");
        adjusted.setTipAmount("0");
        helper.insert(adjusted);
        // The voided sale's 500 stays out of the sale sum; the void record below carries the same
        // 500.
        TransData voided = trans(3, ETransType.SALE, ETransStatus.VOIDED, "500");
        voided.setTipAmount("0");
        helper.insert(voided);
        TransData voidRecord = trans(4, ETransType.VOID, ETransStatus.NORMAL, "500");
        voidRecord.setOrigTransType(ETransType.SALE.name());
        helper.insert(voidRecord);
        // An offline record marked not sent still counts as a sale in the totals below.
        TransData offline = trans(5, ETransType.OFFLINE_TRANS_SEND, ETransStatus.NORMAL, "300");
        offline.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        helper.insert(offline);
        helper.insert(trans(6, ETransType.SALE_COMPLETE, ETransStatus.NORMAL, "400"));
        helper.insert(trans(7, ETransType.PREAUTH, ETransStatus.NORMAL, "700"));
        helper.insert(trans(8, ETransType.PREAUTH, ETransStatus.COMPLETED, "800"));
        helper.insert(trans(9, ETransType.PREAUTH, ETransStatus.VOIDED, "900"));

        TransTotal total = GreendaoHelper.getTransTotalHelper().calcTotal();

        // Four sales: the normal sale 1000, the adjusted sale 2000, the unsent offline 300 and the
        // sale completion 400, so 1000 + 2000 + 300 + 400 = 3700. The voided sale is not among
        // them.
        assertEquals(4, total.getSaleTotalNum());
        assertEquals(3700, total.getSaleTotalAmt());
        assertEquals(1, total.getVoidTotalNum());
        assertEquals(500, total.getVoidTotalAmt());
        assertEquals(500, total.getSaleVoidTotalAmt());
        // The three pre-auths split by status: the normal one's 700 goes to the auth total, the
        // completed one's 800 to the completion total, and the voided one's 900 to the auth void
        // total.
        assertEquals(700, total.getAuthTotalAmt());
        assertEquals(800, total.getAuthCompTotalAmt());
        assertEquals(900, total.getAuthVoidTotalAmt());
        // Only one tip is counted, the first sale's 100. The adjusted and voided sales carry a tip
        // of "0".
        assertEquals(1, total.getTipTotalNum());
        assertEquals(100, total.getTipTotalAmt());
    }
}
