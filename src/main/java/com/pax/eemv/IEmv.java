package com.pax.eemv;

import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.entity.InputParam;
import com.pax.eemv.exception.EmvException;

/**
 * The contact EMV kernel, run on the card in the chip slot.
 */
public interface IEmv extends IEmvBase {

    /**
     * @param listener asked by the flow for the cardholder's part; null stops the asking
     */
    void setListener(IEmvListener listener);

    /**
     * Runs the card from application selection to its first cryptogram; a simple flow ends once
     * the card's data is read.
     *
     * @return OFFLINE_APPROVED, ARQC, OFFLINE_DENIED or SIMPLE_FLOW_END
     */
    CTransResult process(InputParam inputParam) throws EmvException;
}
