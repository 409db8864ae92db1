/*
 * Seeds four transactions with trace numbers 1 to 4 through TransDataDbHelper and checks its
 * lookups and report sums, the exclusion of a record pending reversal, enum fields stored as text,
 * and refusal of a duplicate trace number.
 */
package com.pax.bizlib.data.local.db.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransData.ETransStatus;
import com.pax.bizlib.data.entity.TransData.ReversalStatus;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransDataDbHelperTest {
    private TransDataDbHelper helper;

    /**
     * The trace number doubles as the invoice number, so rows can be looked up by either.
     */
    static TransData trans(long traceNo, ETransType type, ETransStatus state, String amount) {
        TransData transData = new TransData();
        transData.setTraceNo(traceNo);
        transData.setInvoiceNo(traceNo);
        transData.setTransType(type.name());
        transData.setTransState(state);
        transData.setAmount(amount);
        transData.setEnterMode(TransData.EnterMode.INSERT);
        return transData;
    }

    @Before
    public void setUp() {
        DaoManager.getInstance().init();
        helper = GreendaoHelper.getTransDataHelper();
        helper.insert(trans(1, ETransType.SALE, ETransStatus.NORMAL, "1000"));
        helper.insert(trans(2, ETransType.SALE, ETransStatus.VOIDED, "500"));
        helper.insert(trans(3, ETransType.PREAUTH, ETransStatus.NORMAL, "700"));
        helper.insert(trans(4, ETransType.SALE, ETransStatus.ADJUSTED, "1200"));
    }

    @After
    public void tearDown() {
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void aSavedTransactionIsFoundByInvoiceAndCountedByTheReports() {
        List<TransData> byInvoice = helper.findTransDataByInvoiceNo(2);
        assertEquals(1, byInvoice.size());
        assertEquals("500", byInvoice.get(0).getAmount());
        assertEquals(ETransStatus.VOIDED, byInvoice.get(0).getTransState());

        // Rows of the two types whose state is not in the second list: traces 1, 3 and 4, three
        // rows.
        List<TransData> notVoided = helper.findTransData(Arrays.asList(ETransType.SALE.name(), ETransType.PREAUTH.name()),
                Collections.singletonList(ETransStatus.VOIDED));
        assertEquals(3, notVoided.size());

        // Gives count then amount sum: SALE NORMAL is trace 1 alone, 1 and 1000; adding ADJUSTED
        // brings in trace 4, 2 and 1000 + 1200 = 2200.
        assertArrayEquals(new long[]{1, 1000}, helper.countSumOf(ETransType.SALE.name(), ETransStatus.NORMAL));
        assertArrayEquals(new long[]{2, 2200}, helper.countSumOf(ETransType.SALE.name(),
                Arrays.asList(ETransStatus.NORMAL, ETransStatus.ADJUSTED)));
    }

    @Test
    public void aPendingReversalIsLeftOutOfTheReportsUntilItIsCleared() {
        TransData pending = trans(5, ETransType.SALE, ETransStatus.NORMAL, "300");
        pending.setReversalStatus(ReversalStatus.PENDING);
        helper.insert(pending);

        // The pending record is hidden from invoice lookup, from the sums (still 1 and 1000) and
        // from countAllTrans, which stays at the four seeded rows, yet findReversalTransSize and
        // findFirstDupRecord see it.
        assertEquals(0, helper.findTransDataByInvoiceNo(5).size());
        assertArrayEquals(new long[]{1, 1000}, helper.countSumOf(ETransType.SALE.name(), ETransStatus.NORMAL));
        assertEquals(4, helper.countAllTrans());
        assertEquals(1, helper.findReversalTransSize());
        assertEquals(5, helper.findFirstDupRecord().getTraceNo());

        // Deleting the pending reversal removes it, after which findDupRecords returns null rather
        // than an empty list and the other rows' count is unchanged.
        helper.deleteDupRecord();
        assertNull(helper.findDupRecords());
        assertEquals(4, helper.countAllTrans());
    }

    @Test
    public void enumsAreStoredAsTheirTextAndReadBack() {
        // Reads the raw columns to show enums stored by name, with REVERSAL reading NORMAL for a
        // row that never set it.
        try (Cursor cursor = helper.getDatabase().rawQuery(
                "SELECT state, ENTER_MODE, REVERSAL FROM trans_data WHERE trace_no = ?", new String[]{"2"})) {
            cursor.moveToFirst();
            assertEquals("VOIDED", cursor.getString(0));
            assertEquals(TransData.EnterMode.INSERT.toString(), cursor.getString(1));
            assertEquals("NORMAL", cursor.getString(2));
        }
        // Clearing the session makes the next lookup build the entity from the stored text instead
        // of returning the cached object.
        DaoManager.getInstance().getDaoSession().clear();
        assertEquals(TransData.EnterMode.INSERT, helper.findTransDataByTraceNo(2).getEnterMode());
    }

    @Test
    public void aSecondRecordWithTheSameTraceNumberIsRefused() {
        // insert returns false for a second trace number 1, and no row is added, leaving four.
        assertFalse(helper.insert(trans(1, ETransType.SALE, ETransStatus.NORMAL, "9")));
        assertEquals(4, helper.loadAll().size());
    }
}
