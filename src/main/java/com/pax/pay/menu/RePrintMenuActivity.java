/*
 * Offers three reprint choices: the last transaction, a transaction picked by invoice, and the
 * last settlement totals. The tapped position is mapped to a name through menuList, which
 * createMenuPage fills in the same order as the page. The first two choices check that a stored
 * transaction exists and otherwise report an error code through checkPrintResult. If one exists,
 * the last-transaction choice opens PrintLastMenuActivity to pick a copy and the invoice choice
 * runs PrintByIdTrans. Settlement totals print on a background thread.
 */
package com.pax.pay.menu;

import android.content.Intent;
import android.os.Bundle;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.PrintByIdTrans;
import com.pax.pay.utils.TransResultUtils;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class RePrintMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener{
    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {
        menuList.clear();
        MenuPage.Builder builder = new MenuPage.Builder(this, 8, 2);
        menuList.add(new MenuPage.TransItem(getString(R.string.print_trans_last),R.drawable.app_print_last));
        menuList.add(new MenuPage.TransItem(getString(R.string.print_by_invoice),R.drawable.app_print_reprint));
        menuList.add(new MenuPage.TransItem(getString(R.string.print_last_settle),R.drawable.app_print_last_settle));
        for (MenuPage.TransItem item : menuList){
            builder.addTransItem(item.getName(),item.getImageId());
        }
        MenuPage menuPage = builder.create();
        menuPage.setOnProcessListener(this);
        return menuPage;
    }

    @Override
    public void process(int position) {
        String menuName = menuList.get(position).getName();
        if (menuName.equals(getString(R.string.print_trans_last))) {
            // -1 means no error has been set yet; any other value stops the branch here and is
            // reported instead of continuing.
            int ret = -1;
            TransData transData = GreendaoHelper.getTransDataHelper().findLastTransData();
            // no record to print
            if (transData == null)
                ret = -15;

            if (ret != -1){
                checkPrintResult(ret);
                return;
            }

            // The title and the back flag are passed as extras under EUIParamKeys names.
            Intent intent = new Intent(RePrintMenuActivity.this, PrintLastMenuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.print_trans_last));
            bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (menuName.equals(getString(R.string.print_by_invoice))) {
            // This branch only checks that at least one transaction is stored before starting the
            // search by invoice; the record it finds is not used further.
            int ret = -1;
            TransData transData = GreendaoHelper.getTransDataHelper().findLastTransData();
            // no record to print
            if (transData == null)
                ret = -15;

            if (ret != -1){
                checkPrintResult(ret);
                return;
            }

            new PrintByIdTrans(RePrintMenuActivity.this, null).execute();

        } else if (menuName.equals(getString(R.string.print_last_settle))) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    int ret = PrinterUtils.printLastTransTotal(RePrintMenuActivity.this);
                    checkPrintResult(ret);
                }
            });
        }
    }

    /**
     * Zero counts as success and shows nothing. Any other code is turned into a message by
     * TransResultUtils and shown in an error dialog for FAILED_DIALOG_SHOW_TIME.
     */
    private void checkPrintResult(int ret) {
        if (ret != 0) {
            DialogUtils.showErrMessage(RePrintMenuActivity.this, getString(R.string.transType_print),
                    TransResultUtils.getMessage(ret), null, Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }

}
