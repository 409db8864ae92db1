package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;

import java.util.List;

/**
 * Void of a pre-authorisation: found by its invoice number like a sale's void, then sent to the
 * host, which releases the amount it holds; the pre-authorisation is then VOIDED.
 */
public class PreAuthVoidTrans extends SaleVoidTrans {

    public PreAuthVoidTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, transListener);
    }

    /**
     * The invoice number must name one pre-authorisation (-16 none, -18 another or several), not
     * completed yet (-50); then the checks of any void.
     */
    @Override
    public void validateOrigTransData(long origInvoiceNo, boolean isLastTransData) {
        List<TransData> origTransDataList = GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(origInvoiceNo);
        if (origTransDataList == null || origTransDataList.isEmpty()) {
            transEnd(new ActionResult(-16, null));
            return;
        }
        origTransData = origTransDataList.get(0);
        if (origTransDataList.size() != 1 || !ETransType.PREAUTH.name().equals(origTransData.getTransType())) {
            transEnd(new ActionResult(-18, null));
            return;
        }
        if (origTransData.getTransState() == TransData.ETransStatus.COMPLETED) {
            transEnd(new ActionResult(-50, null));
            return;
        }
        generalValidate();
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // once confirmed, the void goes to the host
        if (State.TRANS_DETAIL.toString().equals(currentState)) {
            gotoState(State.MAG_ONLINE.toString());
        } else {
            super.onActionResult(currentState, result);
        }
    }
}
