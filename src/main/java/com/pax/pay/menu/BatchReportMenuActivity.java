/*
 * Offers the batch report printouts: transaction detail, card issuer list, error transactions and,
 * when pre-auth is enabled, the pre-auth report. menuList is rebuilt with the page on each
 * createMenuPage call, and process turns the tapped index into a name through it before choosing
 * the printout. Every print runs through runInBackground. The detail, issuer and pre-auth results
 * go through checkPrintResult, while the error report also announces success.
 */
package com.pax.pay.menu;

import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.utils.TransResultUtils;
import com.pax.settings.SysParam;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchReportMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener {

    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {

        // Cleared so rebuilding the page does not duplicate items or misalign the indexes passed
        // to process.
        menuList.clear();
        MenuPage.Builder builder = new MenuPage.Builder(this, 8, 2);
        menuList.add(new MenuPage.TransItem(getString(R.string.print_trans_detail), R.drawable.app_print_detail));
        menuList.add(new MenuPage.TransItem(getString(R.string.print_issuer_report), R.drawable.app_print_card_issuer));
        menuList.add(new MenuPage.TransItem(getString(R.string.menu_error_trxn_report), R.drawable.app_print_error));
        // Optional last item, so the list holds three or four entries and the index alone cannot
        // identify a report.
        if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_PRE_AUTH)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.print_preauth_report), R.drawable.app_print_preauth));
        }

        for (MenuPage.TransItem it : menuList) {
            builder.addTransItem(it.getName(), it.getImageId());
        }

        MenuPage menuPage = builder.create();
        menuPage.setOnProcessListener(this);

        return menuPage;
    }

    @Override
    public void process(int index) {
        // Each branch compares with the same resource string used when building the item, so the
        // menu label and its dispatch stay in step.
        String transName = menuList.get(index).getName();

        if (transName.equals(getString(R.string.print_trans_detail))) {
            // Printing runs off the UI thread, and the result is checked on that same background
            // thread.
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    int printResult = PrinterUtils.printDetailReport(BatchReportMenuActivity.this);
                    checkPrintResult(printResult);
                }
            });
        } else if (transName.equals(getString(R.string.print_issuer_report))) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    int printResult = PrinterUtils.printCardIssuerList(BatchReportMenuActivity.this);
                    checkPrintResult(printResult);
                }
            });
        } else if (transName.equals(getString(R.string.menu_error_trxn_report))) {
            printErrorTRXNReport();
        } else if (transName.equals(getString(R.string.print_preauth_report))) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    int printResult = PrinterUtils.printPreauthReport(BatchReportMenuActivity.this);
                    checkPrintResult(printResult);
                }
            });
        }
    }

    /**
     * Zero means printed. Any other code is turned into a message and shown under the print title,
     * and success shows nothing.
     */
    private void checkPrintResult(int printResult) {
        if (printResult != 0) {
            DialogUtils.showErrMessage(BatchReportMenuActivity.this, getString(R.string.transType_print), TransResultUtils.getMessage(printResult), null, Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }

    /**
     * print error transaction report
     */
    private void printErrorTRXNReport() {

        // Unlike checkPrintResult, a zero result shows a success dialog, and the error dialog here
        // is shown without a title.
        FinancialApplication.getApp().runInBackground(() -> {
            int printResult = PrinterUtils.printErrorDetailsReport(BatchReportMenuActivity.this);
            if (printResult == 0) {
                DialogUtils.showSuccMessage(this, null, null, Constants.SUCCESS_DIALOG_SHOW_TIME);
            } else {
                DialogUtils.showErrMessage(this, null, TransResultUtils.getMessage(printResult), null, Constants.FAILED_DIALOG_SHOW_TIME);
            }
        });
    }

}
