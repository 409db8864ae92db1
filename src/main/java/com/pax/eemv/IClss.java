package com.pax.eemv;

import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.entity.ClssInputParam;
import com.pax.eemv.exception.EmvException;

/**
 * The contactless kernel: prepared with the transaction before the card is looked for, then run on
 * the card presented to the reader.
 */
public interface IClss extends IEmvBase {

    void preTransaction(ClssInputParam inputParam) throws EmvException;

    /**
     * @return CLSS_OC_APPROVED, ARQC, CLSS_OC_DECLINED, CLSS_OC_TRY_AGAIN, CLSS_OC_SEE_PHONE or
     * CLSS_OC_TRY_ANOTHER_INTERFACE, with the cardholder verification the card asked for
     */
    CTransResult process() throws EmvException;
}
