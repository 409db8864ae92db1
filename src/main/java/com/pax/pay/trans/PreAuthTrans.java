package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;

/**
 * Pre-authorisation {@link ETransType#PREAUTH}: the amount and the card as in a sale. The host
 * holds the amount; the record stays in the batch for its completion ({@link SaleCompTrans}) or
 * its void ({@link PreAuthVoidTrans}).
 */
public class PreAuthTrans extends SaleTrans {

    /**
     * @param isFreePin whether the transaction is free of PIN, kept in its record
     */
    public PreAuthTrans(Context context, boolean isFreePin, ATransaction.TransEndListener transListener) {
        super(context, ETransType.PREAUTH, null, (byte) -1, isFreePin, transListener);
    }

    @Override
    int manualEntryParam() {
        return R.string.PARAMETER_MANUAL_ENTRY_PREAUTH;
    }

    @Override
    boolean isAllowed(CardRange cardRange) {
        return cardRange.getPreAuthAllowed();
    }

    @Override
    int notAllowedCode() {
        return -67;
    }
}
