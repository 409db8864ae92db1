/*
 * Finds a pre-authorization by invoice number, or takes the last stored record. It ends with -16
 * when the record is missing, ambiguous or not a PREAUTH, and otherwise hands it to
 * generalValidate.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;

import java.util.List;

public class ShowPreAuthTrans extends ShowTrans {
    public ShowPreAuthTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, "Show PreAuth", "", transListener);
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
            List<TransData> origTransDataList = GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(origInvoiceNo);
            if (origTransDataList == null || origTransDataList.size() == 0) {
                transEnd(new ActionResult(-16, null));
                return;
            }
            // Unlike the sale void lookup, several records with the same invoice number are
            // refused instead of one being chosen.
            if (origTransDataList.size() != 1) {
                transEnd(new ActionResult(-16, null));
                return;
            }


            origTransData = origTransDataList.get(0);

        }

        // This type check applies to both lookup modes, including the last stored record.
        if (!ETransType.PREAUTH.name().equals(origTransData.getTransType())) {
            transEnd(new ActionResult(-16, null));
            return;
        }

        generalValidate();
    }

}
