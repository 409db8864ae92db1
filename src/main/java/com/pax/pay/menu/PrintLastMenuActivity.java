/*
 * Shows a two-item menu for reprinting the most recent stored transaction as either a merchant
 * copy or a customer copy. createMenuPage fills menuList and the page builder in the same order,
 * so the position passed to process indexes menuList. process looks up the last transaction and
 * prints it on a background thread. checkPrintResult reports any nonzero printer result in an
 * error dialog.
 */
package com.pax.pay.menu;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.utils.TransResultUtils;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintLastMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener{

    /**
     * Holds the labels and icons of the shown items, in the same order as the page, so a tapped
     * position maps back to its name.
     */
    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {
        // The list is cleared first so that rebuilding the page does not add the two items a
        // second time.
        menuList.clear();
        MenuPage.Builder builder = new MenuPage.Builder(this, 2, 2);
        menuList.add(new MenuPage.TransItem(getString(R.string.print_trans_merchant_copy), R.drawable.app_merchant_copy));
        menuList.add(new MenuPage.TransItem(getString(R.string.print_trans_customer_copy), R.drawable.app_customer_copy));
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
        // The last transaction is fetched once on the calling thread and captured by whichever
        // background task runs.
        final TransData transData = GreendaoHelper.getTransDataHelper().findLastTransData();
        if (menuName.equals(getString(R.string.print_trans_merchant_copy))) {
            FinancialApplication.getApp().runInBackground(() -> {
                //Merchant
                int ret = PrinterUtils.reprintTrans(PrintLastMenuActivity.this, transData, 1);
                checkPrintResult(ret);
            });

        } else if (menuName.equals(getString(R.string.print_trans_customer_copy))){
            FinancialApplication.getApp().runInBackground(() -> {
                //CUSTOMER
                int ret = PrinterUtils.reprintTrans(PrintLastMenuActivity.this, transData, 2);
                checkPrintResult(ret);
            });

        }
    }

    private void checkPrintResult(int ret) {
        if (ret != 0) {
            DialogUtils.showErrMessage(PrintLastMenuActivity.this, getString(R.string.transType_print),
                    TransResultUtils.getMessage(ret), null, Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }
}
