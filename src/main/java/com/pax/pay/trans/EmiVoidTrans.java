/*
 * Looks up the original transaction for a void and accepts it only if it is an EMI sale, reusing
 * the rest of the parent's void flow. It takes either the last stored transaction or the single
 * record with the given invoice number and keeps it in the inherited origTransData. Each failure
 * ends the transaction with a result code, and only a passing record reaches generalValidate.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;

import java.util.List;

public class EmiVoidTrans extends SaleVoidTrans {


    public EmiVoidTrans(Context context,  ATransaction.TransEndListener transListener) {
        super(context, transListener);
    }

    @Override
    public void validateOrigTransData(long origInvoiceNo, boolean isLastTransData) {
        if (isLastTransData) {
            origTransData = GreendaoHelper.getTransDataHelper().findLastTransData();
            if (origTransData == null) {
                transEnd(new ActionResult(-16, null));
                return;
            }
        } else {
            List<TransData> origTransDataList = GreendaoHelper.getTransDataHelper().
                    findTransDataByInvoiceNo(origInvoiceNo);
            // A null list and an empty list are both treated as not found, with -16.
            if (origTransDataList == null || origTransDataList.isEmpty()) {
                transEnd(new ActionResult(-16, null));
                return;
            } else if (origTransDataList.size() != 1) {
                transEnd(new ActionResult(-18, null));
                return;
            }
            origTransData = origTransDataList.get(0);
        }
        // Comparing on the enum's name() means the stored type string must be the constant's exact
        // spelling.
        if (!ETransType.EMI_SALE.name().equals(origTransData.getTransType())) {
            transEnd(new ActionResult(-18, null));
            return;
        }
        generalValidate();
    }
}
