/*
 * Registers PrintBP60A_BEService as a singleton IPrintService under PRINT_BUILD_BE; init must run
 * before that key is looked up.
 */
package com.pax.paxprinter.init;

import static com.pax.paxprinter.constant.Constant.PRINT_BUILD_BE;

import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.impl.PrintBP60A_BEService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BePrint {

    public static void init() {
        ServiceLoader.put(IPrintService.class, PRINT_BUILD_BE, PrintBP60A_BEService.class, true);
    }
}
