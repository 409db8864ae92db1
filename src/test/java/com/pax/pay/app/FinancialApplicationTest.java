/*
 * Boots the app under Robolectric and checks the state its startup leaves. The application class
 * must be FinancialApplication, the transaction table empty and the communication type DEMO.
 * Terminal info must come from the device layer and the built-in print service must be registered
 * with the router. The controller must be past its first run with settlement marked as done.
 */
package com.pax.pay.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.constant.Constant;
import com.pax.settings.SysParam;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinancialApplicationTest {

    @Test
    public void theAppStartsWithItsDatabaseSettingsDevicesAndPrinter() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FinancialApplication);
        // Nothing is seeded here, so a count of 0 is what a fresh start leaves.
        assertEquals(0, GreendaoHelper.getTransDataHelper().countOf());
        assertEquals("DEMO", SysParam.getInstance().getString(R.string.COMM_TYPE));
        assertNotNull(FinancialApplication.getDal().getSys().getTermInfo());
        assertNotNull(Router.getService(IPrintService.class, Constant.PRINT_BUILD_IN));
        assertFalse(FinancialApplication.getController().isFirstRun());
        assertTrue(FinancialApplication.getController().isSettlementSuc());
    }
}
