/*
 * Checks that BpPrint.init registers a PrintBP60A_C2Service with the router under
 * Constant.PRINT_BUILD_BP, and that printing through it throws a PrinterException when no printer
 * has been connected.
 */
package com.pax.paxprinter.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.constant.Constant;
import com.pax.paxprinter.impl.PrintBP60A_C2Service;
import com.pax.poslib.print.exception.PrinterException;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BpPrintTest {

    @Test
    public void theBasePrinterIsFoundUnderItsKeyAndNeedsAConnectedPrinter() {
        // init must run before the lookup, since it is what registers the service with the router.
        BpPrint.init();
        IPrintService service = Router.getService(IPrintService.class, Constant.PRINT_BUILD_BP);
        assertTrue(service instanceof PrintBP60A_C2Service);
        try {
            // Nothing has connected a printer in this process, so print throws instead of
            // returning a code.
            service.print("SALE", RuntimeEnvironment.getApplication());
            fail("no printer has been connected before");
        } catch (PrinterException e) {
            assertEquals("no printer connected before", e.getMessage());
        }
    }
}
