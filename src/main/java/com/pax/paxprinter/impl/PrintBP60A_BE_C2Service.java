package com.pax.paxprinter.impl;

/**
 * Prints on a BP60A base, as the other BP60A services do.
 */
public class PrintBP60A_BE_C2Service extends BaseLinkPrintService {
}
