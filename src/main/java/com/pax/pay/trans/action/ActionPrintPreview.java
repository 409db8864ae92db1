/*
 * Opens the print preview screen for one transaction, passing the TransData and the receipt type
 * as intent extras. setParam must be called before process.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pax.abl.core.AAction;
import com.pax.bizlib.data.entity.TransData;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.PrintPreviewActivity;

public class ActionPrintPreview extends AAction {

	private Context context;
    private TransData transData;
    private Bitmap loadedBitmap = null;
    private int receiptType;

    public ActionPrintPreview(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, TransData transData, int receiptType) {
        this.context = context;
        this.transData = transData;
        this.receiptType = receiptType;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, PrintPreviewActivity.class);
        intent.putExtra(EUIParamKeys.TRANSDATA.toString(), transData);
        // The receipt type uses a literal key rather than an EUIParamKeys constant, so the preview
        // screen must read it under this same string.
        intent.putExtra("receiptType", receiptType);
        context.startActivity(intent);
    }
}
