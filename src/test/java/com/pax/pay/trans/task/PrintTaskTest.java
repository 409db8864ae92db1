package com.pax.pay.trans.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.poslib.gl.page.ShadowPaxGLPage;
import com.pax.settings.SysParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaxGLPage.class, instrumentedPackages = "com.pax.poslib.gl.page")
public class PrintTaskTest {

    @After
    public void tearDown() {
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void aSalesReceiptPrintsInTheCopiesTheSettingsAskFor() throws Exception {
        GreendaoHelper.getIssuerHelper().insert(new Issuer("VISA"));
        Issuer visa = GreendaoHelper.getIssuerHelper().findIssuer("VISA");
        CardRange range = new CardRange();
        range.setCardType("VISA CREDIT");
        range.setPanRangeLow("4");
        range.setPanRangeHigh("4");
        range.setIssuer(visa);
        FinancialApplication.getAcqManager().insertCardRange(Collections.singletonList(range));
        TransData sale = new TransData();
        sale.setTransType(ETransType.SALE.name());
        sale.setTransState(TransData.ETransStatus.NORMAL);
        sale.setAmount("1500");
        sale.setCurrency(CurrencyConverter.getDefCurrency());
        sale.setDateTime("20250131120000");
        sale.setPan("4111111111111111");
        sale.setExpDate("3012");
        sale.setEnterMode(TransData.EnterMode.SWIPE);
        sale.setIssuer(visa);
        GreendaoHelper.getTransDataHelper().insert(sale);
        SysParam.getInstance().set(R.string.PARAMETER_PRINT_CUSTOMER_COPY, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CompletableFuture<ActionResult> end = new CompletableFuture<>();
        new PrintTask(activity, sale, end::complete).execute();

        assertEquals(0, end.get(10, TimeUnit.SECONDS).getRet());
        List<String> lines = ShadowPaxGLPage.takeLines();
        assertTrue(lines.contains("SALE"));
        assertTrue(lines.contains("--- MERCHANT COPY ---"));
        assertFalse(lines.contains("--- CUSTOMER COPY ---"));
        assertFalse(lines.contains("*** REPRINT ***"));
    }
}
