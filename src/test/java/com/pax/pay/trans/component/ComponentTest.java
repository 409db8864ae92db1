/*
 * Checks several Component helpers and two whole-app behaviours. The trace, invoice, sequence and
 * batch counters must step by one and wrap from 999999 to 1. The common EMV config must take its
 * codes from the default currency locale. Logon must succeed with no host profile. Each refused
 * SaleVoidTrans must end exactly once. The contactless signature-free limit must be inclusive.
 * Each test sets the SysParam values it depends on itself.
 */
package com.pax.pay.trans.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.eemv.entity.Config;
import com.pax.edc.R;
import com.pax.pay.app.Controller;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.SaleVoidTrans;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    @Test
    public void theCountersStepByOneAndWrapFrom999999To1() {
        SysParam param = SysParam.getInstance();
        // All three counters start at their top value, so a single step must wrap.
        param.set(R.string.TRACE_NO, 999999L);
        param.set(R.string.INVOICE_NO, 999999L);
        param.set(R.string.SEQ_NO, 999999L);
        param.set(R.string.BATCH_NO, 41L);
        Component.incTransNo();
        Component.incInvoiceNo();
        Component.incSeqNo();
        Component.incBatchNo();
        // Wrapping lands on 1, not 0.
        assertEquals(1, param.getInt(R.string.TRACE_NO));
        assertEquals(1, param.getInt(R.string.INVOICE_NO));
        assertEquals(1, param.getInt(R.string.SEQ_NO));
        assertEquals(42, param.getInt(R.string.BATCH_NO));

        // The batch number wraps at the same top value as the other counters.
        param.set(R.string.BATCH_NO, 999999L);
        Component.incBatchNo();
        assertEquals(1, param.getInt(R.string.BATCH_NO));
    }

    @Test
    public void theEmvConfigCarriesTheTerminalsCountryCodeAndItsCurrencyCode() {
        // de-DE yields the ISO numeric codes for Germany (276) and the euro (978), each padded to
        // four digits.
        CurrencyConverter.setDefCurrency("de-DE");
        try {
            Config cfg = Component.genCommonEmvConfig();
            assertEquals("0276", cfg.getCountryCode());
            assertEquals("0978", cfg.getTransCurrCode());
        } finally {
            // Restoring en-BD in finally keeps the default currency for later tests even when an
            // assertion fails.
            CurrencyConverter.setDefCurrency("en-BD");
        }
    }

    @Test
    public void aFreshAppWithoutAHostProfileLogsOnInDemoMode() throws Exception {
        // No profile is chosen or named, yet logon returns 0, as in demo mode.
        assertNull(FinancialApplication.getAcqManager().getCurGprsConfig());
        assertEquals(0, new Transmit().logon(null));
    }

    @Test
    public void aTransactionThatThePreChecksRefuseEndsOnceWithTheFirstCode() {
        // A pending batch upload is the first condition that makes the pre-checks refuse the
        // transaction.
        FinancialApplication.getController().set(Controller.BATCH_UP_STATUS, 1);
        List<ActionResult> results = new ArrayList<>();
        new SaleVoidTrans(FinancialApplication.getApp(), results::add).execute();
        // The data directory now reports 4096 blocks of 4096 bytes, a second refusing condition;
        // with both in place the second run ends with -31 rather than -25, so the storage check
        // runs first.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 4096, 4096);
        new SaleVoidTrans(FinancialApplication.getApp(), results::add).execute();
        // Draining the main looper lets the posted dialogs appear before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Two runs give two results: each refused transaction reports only its first failing code
        // and shows one dialog.
        assertEquals(2, results.size());
        assertEquals(-25, results.get(0).getRet());
        assertEquals(-31, results.get(1).getRet());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aContactlessSaleOverTheSignFreeLimitNeedsASignature() {
        SysParam.getInstance().set(R.string.QUICK_PASS_TRANS_SIGN_FREE_FLAG, true);
        SysParam.getInstance().set(R.string.QUICK_PASS_TRANS_SIGN_FREE_AMOUNT, 1000L);
        TransData sale = new TransData();
        sale.setTransType(ETransType.SALE.name());
        // The limit is inclusive: exactly 1000 stays signature-free, while 1001 needs a signature.
        sale.setAmount("1000");
        assertTrue(Component.isSignatureFree(sale));
        sale.setAmount("1001");
        assertFalse(Component.isSignatureFree(sale));
    }
}
