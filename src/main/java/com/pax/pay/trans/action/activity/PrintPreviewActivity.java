/*
 * Builds the receipt view for the transaction from the intent in initViews and adds it to the
 * preview layout. The two buttons and the back key each end the action.
 */
package com.pax.pay.trans.action.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.receipt.impl.ReceiptTransDetail;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;

/**
 * Shows the receipt of a transaction as it will print. Print gives 0, cancel and back -22.
 */
public class PrintPreviewActivity extends BaseActivityWithTickForAction {
    private TransData transData;
    private int receiptType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_preview;
    }

    @Override
    protected void loadParam() {
        transData = (TransData) getIntent().getSerializableExtra(EUIParamKeys.TRANSDATA.toString());
        // A missing receipt type gives 0, and the value is handed unchanged to the receipt
        // builder.
        receiptType = getIntent().getIntExtra("receiptType", 0);
    }

    @Override
    protected void initViews() {
        ((LinearLayout) findViewById(R.id.print_preview)).addView(
                new ReceiptTransDetail().call(this, transData, false, receiptType));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.print_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        // Only the print and cancel buttons are wired to this handler, so any id other than print
        // counts as cancel.
        finish(new ActionResult(v.getId() == R.id.print_button ? 0 : -22, null));
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }
}
