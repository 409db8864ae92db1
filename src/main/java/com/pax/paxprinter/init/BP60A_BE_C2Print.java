/*
 * Registers PrintBP60A_BE_C2Service as a singleton IPrintService under PRINT_BUILD_BE_C2; init
 * must run before that key is looked up.
 */
package com.pax.paxprinter.init;

import static com.pax.paxprinter.constant.Constant.PRINT_BUILD_BE_C2;

import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.impl.PrintBP60A_BE_C2Service;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BP60A_BE_C2Print {

    public static void init() {
        ServiceLoader.put(IPrintService.class, PRINT_BUILD_BE_C2, PrintBP60A_BE_C2Service.class, true);
    }
}
