/*
 * Registers PrintBuildInService as a singleton IPrintService under PRINT_BUILD_IN; init must run
 * before that key is looked up.
 */
package com.pax.paxprinter.init;

import static com.pax.paxprinter.constant.Constant.PRINT_BUILD_IN;

import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.impl.PrintBuildInService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class InternalPrint {

    public static void init() {
        ServiceLoader.put(IPrintService.class, PRINT_BUILD_IN, PrintBuildInService.class, true);
    }
}
