/*
 * Shows the batch settlement summary for the current acquirer and lets the operator confirm
 * settlement, acting as the view side of a presenter pair. On creation it builds and attaches a
 * SettlePresenter, reads the title and back-navigation flag from the intent, binds the summary
 * views and asks the presenter to push totals back through setCurrAcquirerContent. Tapping confirm
 * hands control to presenter.doSettlement. printDetail, part of the view contract, raises a print
 * prompt on the UI thread and holds its calling thread until the prompt and any printing are over.
 * Back and delete keys end the action with the same result code, and the presenter is detached in
 * onDestroy.
 */
package com.pax.pay.trans.action.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.mvp.contract.SettleContract;
import com.pax.mvp.presenter.SettlePresenter;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.record.PrinterUtils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

/**
 * Batch Settle Activity
 *
 */
public class SettleActivity extends BaseActivityWithTickForAction implements SettleContract.View {

    /**
     * Whether the back action is enabled; false unless the intent carries NAV_BACK as true.
     */
    private Boolean navBack = false;
    private String navTitle;
    private TextView merchantName;
    private TextView merchantId;
    private TextView terminalId;
    private TextView batchNo;
    private Button settleConfirm;
    private SettlePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews calls presenter.setCurrAcquirerContent, so the presenter is built and attached
        // before super.onCreate to exist before any setup hook can run.
        presenter = new SettlePresenter(this);
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
        tickTimer.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settle_layout;
    }

    @Override
    protected void loadParam() {
        navTitle = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        navBack = getIntent().getBooleanExtra(EUIParamKeys.NAV_BACK.toString(), false);
    }

    @Override
    protected void initViews() {
        merchantName = findViewById(R.id.settle_merchant_name);
        merchantId = findViewById(R.id.settle_merchant_id);
        terminalId = findViewById(R.id.settle_terminal_id);
        batchNo = findViewById(R.id.settle_batch_num);
        settleConfirm = findViewById(R.id.settle_confirm_button);
        // The presenter answers by calling setCurrAcquirerContent on this view, so the TextView
        // fields above must be bound before this call.
        presenter.setCurrAcquirerContent();
    }

    @Override
    protected void setListeners() {
        enableBackAction(navBack);
        settleConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doSettlement();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return navTitle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after the base teardown stops the presenter from holding on to a destroyed
        // activity.
        presenter.detachView();
    }

    @Override
    public void setCurrAcquirerContent(String saleAmt, String tipAmt, String cashAdvanceAmt, String emiAmt, String voidSaleAmt, String offlineAmt, TransTotal total) {
        merchantName.setText(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME));
        merchantId.setText(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID));
        terminalId.setText(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        batchNo.setText(String.valueOf(SysParam.getInstance().getInt(R.string.BATCH_NO)));

        // The grand total counts and sums only sale, cash advance and EMI; tips and voids are left
        // out. For example 3 sales, 1 cash advance and 0 EMI give "4", shown as "004" after
        // padding.
        String totalNum = String.valueOf(total.getSaleTotalNum() + total.getCashAdvanceTotalNum() + total.getEmiTotalNum());
        // Unlike the passed-in amounts, this total is formatted here, then gets the same "TK"
        // stripping as the other amount strings.
        String totalAmt = CurrencyConverter.convert(total.getSaleTotalAmt() + total.getCashAdvanceTotalAmt() + total.getEmiTotalAmt());

        ((TextView) findViewById(R.id.sale_total_sum)).setText(addZeroPadding(String.valueOf(total.getSaleTotalNum())));
        ((TextView) findViewById(R.id.sale_total_amount)).setText(saleAmt.replace("TK", ""));

        ((TextView) findViewById(R.id.tip_total_sum)).setText(addZeroPadding(String.valueOf(total.getTipTotalNum())));
        ((TextView) findViewById(R.id.tip_total_amount)).setText(tipAmt.replace("TK", ""));


        ((TextView) findViewById(R.id.cash_advance_total_sum)).setText(addZeroPadding(String.valueOf(total.getCashAdvanceTotalNum())));
        ((TextView) findViewById(R.id.cash_advance_total_amount)).setText(cashAdvanceAmt.replace("TK", ""));

        ((TextView) findViewById(R.id.emi_total_sum)).setText(addZeroPadding(String.valueOf(total.getEmiTotalNum())));
        ((TextView) findViewById(R.id.emi_total_amount)).setText(emiAmt.replace("TK", ""));

        ((TextView) findViewById(R.id.void_sale_total_sum)).setText(addZeroPadding(String.valueOf(total.getVoidTotalNum() + total.getAuthCompVoidTotalNum() + total.getAuthVoidTotalNum())));
        ((TextView) findViewById(R.id.void_sale_total_amount)).setText(voidSaleAmt.replace("TK", ""));

        ((TextView) findViewById(R.id.total_sum)).setText(addZeroPadding(totalNum));
        ((TextView) findViewById(R.id.total_amount)).setText(totalAmt.replace("TK", ""));

        // Each summary row has a matching "_ul" view that is always given the same visibility as
        // the row, so a hidden row leaves no stray separator.
        LinearLayout saleTotal = findViewById(R.id.sale_total);
        LinearLayout tipTotal = findViewById(R.id.tip_total);
        LinearLayout cashAdvanceTotal = findViewById(R.id.cash_advance_total);
        LinearLayout zipTotal = findViewById(R.id.zip_total);
        LinearLayout voidSaleTotal = findViewById(R.id.void_sale_total);

        // A row here is shown when its TRANS_HIDE_* flag is true and removed with GONE when it is
        // false; the cash advance, EMI and void rows below follow the same rule.
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SALE)) {
            saleTotal.setVisibility(View.VISIBLE);
            findViewById(R.id.sale_total_ul).setVisibility(View.VISIBLE);
        } else {
            saleTotal.setVisibility(View.GONE);
            findViewById(R.id.sale_total_ul).setVisibility(View.GONE);
        }

        // The tip row disappears only when both sale tip and tip adjust support are off; either
        // one being on keeps it visible.
        if (!SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_SALE_TIP) &&
                !SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_ADJUST_TIP)) {
            tipTotal.setVisibility(View.GONE);
            findViewById(R.id.tip_total_ul).setVisibility(View.GONE);
        } else {
            tipTotal.setVisibility(View.VISIBLE);
            findViewById(R.id.tip_total_ul).setVisibility(View.VISIBLE);
        }

        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_CASH_ADVANCE)) {
            cashAdvanceTotal.setVisibility(View.VISIBLE);
            findViewById(R.id.cash_advance_total_ul).setVisibility(View.VISIBLE);
        } else {
            cashAdvanceTotal.setVisibility(View.GONE);
            findViewById(R.id.cash_advance_total_ul).setVisibility(View.GONE);
        }

        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_EMI)) {
            zipTotal.setVisibility(View.VISIBLE);
            findViewById(R.id.zip_total_ul).setVisibility(View.VISIBLE);
        } else {
            zipTotal.setVisibility(View.GONE);
            findViewById(R.id.zip_total_ul).setVisibility(View.GONE);
        }

        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_VOID)) {
            voidSaleTotal.setVisibility(View.VISIBLE);
            findViewById(R.id.void_sale_total_ul).setVisibility(View.VISIBLE);
        } else {
            voidSaleTotal.setVisibility(View.GONE);
            findViewById(R.id.void_sale_total_ul).setVisibility(View.GONE);
        }
    }

    @Override
    public void finish(ActionResult ret) {
        super.finish(ret);
    }

    @Override
    public void printDetail(Boolean isFailDetail) {
        // The caller blocks on cv until it is opened, which happens after a cancel, back/delete or
        // other dismiss without confirming, after a print that returns 0, or after the error
        // message from a failed print is dismissed.
        ConditionVariable cv = new ConditionVariable();
        FinancialApplication.getApp().runOnUiThread(new PrintDetailRunnable(isFailDetail, cv));
        cv.block();
    }

    /**
     * Builds the print-or-not prompt; it runs on the UI thread and owns the job of eventually
     * opening the shared ConditionVariable.
     */
    private class PrintDetailRunnable implements Runnable {
        final boolean isFailDetail;
        final ConditionVariable cv;


        PrintDetailRunnable(boolean isFailDetail, ConditionVariable cv) {
            this.isFailDetail = isFailDetail;
            this.cv = cv;
        }

        @Override
        public void run() {
            final CustomAlertDialog dialog = new CustomAlertDialog(SettleActivity.this, CustomAlertDialog.WARN_TYPE);
            String info = getString(R.string.settle_print_detail_or_not);
            // isFailDetail switches both the prompt text and, on confirm, which report is printed.
            if (isFailDetail) {
                info = getString(R.string.settle_print_fail_detail_or_not);
            }
            dialog.setTimeout(30);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Any dismiss other than the print choice releases the waiting caller.
                    cv.open();
                }
            });
            dialog.setContentText(info);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back and delete close the prompt like cancel, so the dismiss listener
                    // releases the waiting caller.
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCancelClickListener(new CustomAlertDialog.OnCustomClickListener() {
                @Override
                public void onClick(CustomAlertDialog alertDialog) {
                    dialog.dismiss();
                }
            });

            dialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
                @Override
                public void onClick(CustomAlertDialog alertDialog) {
                    // Removing the dismiss listener first stops this dismiss from opening cv
                    // early; the caller must keep waiting until the background print finishes.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    // Printing runs off the UI thread while the settlement caller stays blocked in
                    // printDetail.
                    FinancialApplication.getApp().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            int ret;
                            if (isFailDetail) {
                                ret = PrinterUtils.printFailDetail(SettleActivity.this);
                            } else {
                                ret = PrinterUtils.printDetailReport(SettleActivity.this);
                            }
                            // A non-zero return shows an error naming no failed or no successful
                            // transactions, and cv is opened only when that message is dismissed,
                            // so the caller resumes after the operator has seen it.
                            if (ret != 0) {
                                DialogUtils.showErrMessage(SettleActivity.this, getString(R.string.transType_print),
                                        getString(isFailDetail ? R.string.err_no_failed_trans : R.string.err_no_succ_trans), new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface arg0) {
                                                cv.open();
                                            }
                                        }, Constants.FAILED_DIALOG_SHOW_TIME);
                            } else {
                                cv.open();
                            }
                        }
                    });
                }
            });

            dialog.show();
            dialog.setImage(R.drawable.ic19);
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        // Both back and delete end the action with result code -22 and no data, skipping
        // settlement.
        finish(new ActionResult(-22, null));
        return true;
    }

    @Override
    protected boolean onKeyDel() {
        return onKeyBackDown();
    }

    /**
     * Left-pads a count with zeros to at least three characters: "7" becomes "007", "42" becomes
     * "042", "1234" stays as is and an empty string becomes "000". A null input throws when its
     * length is read.
     */
    public String addZeroPadding(String input) {
        int length = input.length();
        int requiredLength = 3;
        int numberOfZerosToAdd = requiredLength - length;

        if (numberOfZerosToAdd > 0) {
            StringBuilder zerosBuilder = new StringBuilder();
            for (int i = 0; i < numberOfZerosToAdd; i++) {
                zerosBuilder.append("0");
            }

            return zerosBuilder.toString() + input;
        } else {
            return input; // No need to add padding, the input already has 3 or more digits
        }
    }
}
