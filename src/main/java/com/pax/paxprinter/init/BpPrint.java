/*
 * Registers PrintBP60A_C2Service as a singleton IPrintService under PRINT_BUILD_BP; init must run
 * before that key is looked up.
 */
package com.pax.paxprinter.init;

import static com.pax.paxprinter.constant.Constant.PRINT_BUILD_BP;

import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.impl.PrintBP60A_C2Service;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BpPrint {

    public static void init() {
        ServiceLoader.put(IPrintService.class, PRINT_BUILD_BP, PrintBP60A_C2Service.class, true);
    }
}
