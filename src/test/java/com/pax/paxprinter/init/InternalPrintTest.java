/*
 * Checks that InternalPrint.init registers the built-in PrintBuildInService with the router, where
 * one instance is returned for each lookup and printing under Robolectric returns 0. Also checks
 * that a PAX manufacturer without a loadable device layer makes printing throw.
 */
package com.pax.paxprinter.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.constant.Constant;
import com.pax.paxprinter.impl.PrintBuildInService;
import com.pax.poslib.print.exception.PrinterException;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class InternalPrintTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBuiltInPrinterIsFoundUnderItsKeyAndPrintsOnTheDemoPrinter() throws Exception {
        // Registration happens in init, so the lookups below depend on it having run first.
        InternalPrint.init();
        IPrintService service = Router.getService(IPrintService.class, Constant.PRINT_BUILD_IN);
        assertTrue(service instanceof PrintBuildInService);
        // Two lookups return the same object, so the router keeps one instance for this key.
        assertSame(service, Router.getService(IPrintService.class, Constant.PRINT_BUILD_IN));
        // The newline splits the text into two receipt lines, and 0 is the success result.
        assertEquals(0, service.print("SALE\nTOTAL 1.00", context));
    }

    @Test
    public void withoutADeviceLayerPrintingFails() {
        // Reporting the manufacturer as PAX moves the service off the path taken in the test
        // above. No device layer loads here, so print fails.
        ShadowBuild.setManufacturer("PAX");
        try {
            new PrintBuildInService().print("SALE", context);
            fail("a terminal whose device layer does not load cannot print");
        } catch (PrinterException e) {
            assertEquals("no device layer", e.getMessage());
        }
    }
}
