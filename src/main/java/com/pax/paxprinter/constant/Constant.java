/*
 * Shared string keys; the four PRINT_BUILD_* values are the ServiceLoader keys under which the
 * init classes register IPrintService implementations.
 */
package com.pax.paxprinter.constant;

public class Constant {
    public static final String PRINTER_NAME_BE = "BE";
    public static final String SP_PREVIOUS_CONNECTED_PRINTER = "sp_previous_connected_printer";
    public static final String PRINT_BUILD_BP = "print_bp";
    public static final String PRINT_BUILD_BE = "print_be";
    public static final String PRINT_BUILD_BE_C2 = "print_be_c2";
    public static final String PRINT_BUILD_IN = "print_build_in";
}
