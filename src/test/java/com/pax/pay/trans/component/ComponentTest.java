package com.pax.pay.trans.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    @Test
    public void theCountersStepByOneAndWrapFrom999999To1() {
        SysParam param = SysParam.getInstance();
        param.set(R.string.TRACE_NO, 999999L);
        param.set(R.string.INVOICE_NO, 999999L);
        param.set(R.string.SEQ_NO, 999999L);
        param.set(R.string.BATCH_NO, 41L);
        Component.incTransNo();
        Component.incInvoiceNo();
        Component.incSeqNo();
        Component.incBatchNo();
        assertEquals(1, param.getInt(R.string.TRACE_NO));
        assertEquals(1, param.getInt(R.string.INVOICE_NO));
        assertEquals(1, param.getInt(R.string.SEQ_NO));
        assertEquals(42, param.getInt(R.string.BATCH_NO));

        param.set(R.string.BATCH_NO, 999999L);
        Component.incBatchNo();
        assertEquals(1, param.getInt(R.string.BATCH_NO));
    }

    @Test
    public void aFreshAppWithoutAHostProfileLogsOnInDemoMode() throws Exception {
        assertNull(FinancialApplication.getAcqManager().getCurGprsConfig());
        assertEquals(0, new Transmit().logon(null));
    }
}
