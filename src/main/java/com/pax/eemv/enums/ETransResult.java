package com.pax.eemv.enums;

/**
 * How an EMV or contactless transaction ended, as the kernels report it.
 */
public enum ETransResult {
    ARQC,
    SIMPLE_FLOW_END,
    ONLINE_APPROVED,
    ONLINE_DENIED,
    ONLINE_CARD_DENIED,
    OFFLINE_APPROVED,
    OFFLINE_DENIED,
    ABORT_TERMINATED,
    CLSS_OC_APPROVED,
    CLSS_OC_DECLINED,
    CLSS_OC_SEE_PHONE,
    CLSS_OC_TRY_AGAIN,
    CLSS_OC_TRY_ANOTHER_INTERFACE
}
