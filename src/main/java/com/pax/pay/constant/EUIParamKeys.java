package com.pax.pay.constant;

/**
 * The keys of the extras that the screens pass each other.
 */
public enum EUIParamKeys {
    NAV_TITLE,
    NAV_BACK,
    TRANS_AMOUNT,
    TIP_AMOUNT,
    TIP_PERCENT,
    INPUT_MAX_LEN,
    PANBLOCK,
    TRANSDATA,
    PROMPT_1,
}
