/*
 * Groups EMI sale, EMI void and the report print behind one menu. Sale and void each run only when
 * their trans control flag in SysParam is on; otherwise an error dialog names the refused entry.
 * The report is printed on a background thread, and any nonzero result is shown as an error. The
 * tapped position maps to a name through menuList, which is filled in the same order as the page.
 */
package com.pax.pay.menu;

import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.EmiTrans;
import com.pax.pay.trans.EmiVoidTrans;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ZipMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener{

    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {
        // The list is cleared so repeated page builds keep exactly three entries at positions 0 to
        // 2.
        menuList.clear();
        MenuPage.Builder builder = new MenuPage.Builder(this, 3, 2);
        menuList.add(new MenuPage.TransItem(getString(R.string.trans_emi_sale),R.drawable.app_emi));
        menuList.add(new MenuPage.TransItem(getString(R.string.trans_emi_void),R.drawable.app_void));
        menuList.add(new MenuPage.TransItem(getString(R.string.print_zip_report),R.drawable.app_print));
        for (MenuPage.TransItem item : menuList) {
            builder.addTransItem(item.getName(),item.getImageId());
        }
        MenuPage menuPage = builder.create();
        menuPage.setOnProcessListener(this);
        return menuPage;
    }

    @Override
    public void process(int position) {
        String menuName = menuList.get(position).getName();
        // each transaction runs only if enabled in the trans control settings
        if (menuName.equals(getString(R.string.trans_emi_sale))) {
            // The flag is checked at tap time, so a change to it takes effect without rebuilding
            // the menu.
            if(SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_EMI))
                new EmiTrans(ZipMenuActivity.this, null).execute();
            else DialogUtils.showErrMessage(ZipMenuActivity.this, menuName,
                    Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);

        } else if (menuName.equals(getString(R.string.trans_emi_void))) {
            // Void is gated by the general void control flag rather than an EMI-specific one, and
            // the transaction is started with setBackToMain(true).
            if(SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_VOID))
                new EmiVoidTrans(ZipMenuActivity.this, null).setBackToMain(true).execute();
            else
                DialogUtils.showErrMessage(ZipMenuActivity.this, menuName,
                        Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);

        } else if (menuName.equals(getString(R.string.print_zip_report))) {
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    int ret = PrinterUtils.printZipReport(ZipMenuActivity.this);
                    // This follows the same rule as the other menus' print checks: zero is silent,
                    // and any other code is shown through TransResultUtils for
                    // FAILED_DIALOG_SHOW_TIME.
                    if (ret != 0) {
                        DialogUtils.showErrMessage(ZipMenuActivity.this, getString(R.string.transType_print),
                                TransResultUtils.getMessage(ret), null, Constants.FAILED_DIALOG_SHOW_TIME);
                    }
                }
            });
        }
    }
}
