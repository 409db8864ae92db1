/*
 * Shows a menu of report and reprint actions and sends each tap to a PrinterUtils print job that
 * runs off the UI thread. Every print job returns an int status that goes to checkPrintResult,
 * which stays silent on 0 and shows an error dialog for any other code. Reprinting one
 * transaction, either the last one or one found by an invoice number typed into a dialog, goes
 * through reprintTrans, which prints once and then offers a second copy. The title comes from the
 * launching intent in loadParam, and the preauth row appears only when the preauth setting is on.
 */
package com.pax.pay.record;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.pay.BaseActivity;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

public class ReportPrintActivity extends BaseActivity {

    /**
     * Read from the launching intent in loadParam and returned by getTitleString, so it is null
     * when that extra is absent.
     */
    private String navTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_record;
    }

    @Override
    protected void initViews() {

        LinearLayout lastTransactionReport = (LinearLayout) findViewById(R.id.last_transaction_report);
        LinearLayout printByInvoice = (LinearLayout) findViewById(R.id.print_by_invoice);
        LinearLayout detailReport = (LinearLayout) findViewById(R.id.detail_report);
        LinearLayout lastSettlementReport = (LinearLayout) findViewById(R.id.last_settlement_report);
        LinearLayout issuerReport = (LinearLayout) findViewById(R.id.issuer_report);
        LinearLayout preauthReport = (LinearLayout) findViewById(R.id.preauth_report);

        lastTransactionReport.setOnClickListener(this);
        printByInvoice.setOnClickListener(this);
        detailReport.setOnClickListener(this);
        lastSettlementReport.setOnClickListener(this);
        issuerReport.setOnClickListener(this);

        // The preauth row gets a click listener only when the setting is on, so its branch in
        // onClickProtected can only run with the setting enabled.
        if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_PRE_AUTH)) {
            preauthReport.setVisibility(View.VISIBLE);
            preauthReport.setOnClickListener(this);
        } else {
            preauthReport.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickProtected(View v) {

        if (v.getId() == R.id.last_transaction_report) {
            TransData transData = GreendaoHelper.getTransDataHelper().findLastTransData();
            // With no stored transaction, a fixed nonzero code goes to checkPrintResult, so the
            // user sees an error dialog instead of a reprint.
            if (transData == null) {
                checkPrintResult(-15);
            } else {
                reprintTrans(transData);
            }
        } else if (v.getId() == R.id.print_by_invoice) {
            queryTransRecordByTransNo();
        } else if (v.getId() == R.id.detail_report) {
            // Each report prints through runInBackground to keep the print work off the UI thread,
            // and its status is checked inside the same background task.
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    checkPrintResult(PrinterUtils.printDetailReport(ReportPrintActivity.this));
                }
            });
        } else if (v.getId() == R.id.last_settlement_report) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    checkPrintResult(PrinterUtils.printLastTransTotal(ReportPrintActivity.this));
                }
            });
        } else if (v.getId() == R.id.issuer_report) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    checkPrintResult(PrinterUtils.printCardIssuerList(ReportPrintActivity.this));
                }
            });
        } else if (v.getId() == R.id.preauth_report) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    checkPrintResult(PrinterUtils.printPreauthReport(ReportPrintActivity.this));
                }
            });
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadParam() {
        navTitle = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
    }

    @Override
    protected String getTitleString() {
        return navTitle;
    }

    @Override
    public boolean onOptionsItemSelectedSub(MenuItem item) {
        // The toolbar home button closes this screen; any other item falls through to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelectedSub(item);
    }

    /**
     * Status 0 means success and shows nothing; any other value is turned into a message by
     * TransResultUtils and shown for FAILED_DIALOG_SHOW_TIME.
     */
    private void checkPrintResult(int result) {
        if (result != 0) {
            DialogUtils.showErrMessage(ReportPrintActivity.this,
                    getString(R.string.transType_print), TransResultUtils.getMessage(result),
                    null, Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }

    /**
     * Asks for an invoice number in a dialog and reprints the matching original transaction. Error
     * dialogs use the top activity on ActivityStack as their context.
     */
    private void queryTransRecordByTransNo() {
        View view = LayoutInflater.from(this).inflate(R.layout.text_box_dlg, null);
        final EditText edit = (EditText) view.findViewById(R.id.input_trance_num);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.print_by_invoice));
        builder.setView(view);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = edit.getText().toString();
                // Empty input shows an error and returns. An AlertDialog button closes the dialog
                // on click, so to retry the user must tap the menu item again.
                if (content.isEmpty()) {
                    DialogUtils.showErrMessage(ActivityStack.getInstance().top(), getString(R.string.transType_print),
                            getString(R.string.prompt_empty_invoice), null, Constants.FAILED_DIALOG_SHOW_TIME);
                    return;
                }

                // The text is parsed to a long, with -1 given to the helper as its default. The
                // lookup then searches for the original transaction with that invoice number, and
                // a miss shows an error.
                long transNo = Utils.parseLongSafe(content, -1L);
                TransData transData = GreendaoHelper.getTransDataHelper().findOriginalTransDataByInvoiceNo(transNo);
                if (transData == null) {
                    DialogUtils.showErrMessage(ActivityStack.getInstance().top(),
                            getString(R.string.transType_print),
                            getString(R.string.err_no_orig_trans),
                            null, Constants.FAILED_DIALOG_SHOW_TIME);
                } else {
                    reprintTrans(transData);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

    /**
     * Prints the transaction in the background with 1 as the last argument and stops if that
     * fails. Otherwise it asks whether to print the customer copy. Confirming dismisses the dialog
     * and prints again with 2 in a new background task; declining only dismisses.
     */
    private void reprintTrans(TransData transData) {
        FinancialApplication.getApp().runInBackground(() -> {
            int result = PrinterUtils.reprintTrans(this, transData, 1);

            checkPrintResult(result);

            if (result != 0) {
                return;
            }

            // The confirm dialog has to be built on the UI thread, so it is posted with
            // runOnUiThread from inside the background task.
            FinancialApplication.getApp().runOnUiThread(() -> DialogUtils.showConfirmDialog(this,
                    getString(R.string.print_customer_copy_or_not),
                    CustomAlertDialog::dismiss,
                    (alertDialog) -> {
                        alertDialog.dismiss();

                        FinancialApplication.getApp().runInBackground(
                                () -> checkPrintResult(PrinterUtils.reprintTrans(this, transData, 2)));
                    }));
        });

    }
}
