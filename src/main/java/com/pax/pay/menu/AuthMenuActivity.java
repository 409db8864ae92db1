/*
 * Shows the pre-authorization menu and starts the chosen transaction. createMenuPage rebuilds
 * menuList and builds the page from it in the same order, and process maps a tapped index back to
 * its name through that list before matching it against the string resources. The report item
 * appears only when pre-auth is enabled. The three transaction items always appear and check their
 * own enable flag only at tap time.
 */
package com.pax.pay.menu;

import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.PreAuthTrans;
import com.pax.pay.trans.PreAuthVoidTrans;
import com.pax.pay.trans.SaleCompTrans;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener {

    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {
        // Emptied first so a repeated call does not append a second copy of every item, which
        // would also shift the indexes process relies on.
        menuList.clear();
        MenuPage.Builder builder = new MenuPage.Builder(this, 4, 2);
        menuList.add(new MenuPage.TransItem(getString(R.string.trans_preAuth), R.drawable.app_auth));
        menuList.add(new MenuPage.TransItem(getString(R.string.trans_sale_completion), R.drawable.app_auth_com));
        menuList.add(new MenuPage.TransItem(getString(R.string.trans_preAuth_void), R.drawable.app_void));
        if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_PRE_AUTH))
            menuList.add(new MenuPage.TransItem(getString(R.string.print_preauth_report), R.drawable.app_print));

        for (MenuPage.TransItem it : menuList) {
            builder.addTransItem(it.getName(), it.getImageId());
        }

        MenuPage menuPage = builder.create();
        menuPage.setOnProcessListener(this);

        return menuPage;
    }

    @Override
    public void process(int index) {
        // Matching by name instead of position keeps the dispatch correct whether or not the
        // optional report item was added.
        String transName = menuList.get(index).getName();

        if (transName.equals(getString(R.string.trans_preAuth))) {
            // A disabled transaction still shows on the menu; tapping it only shows the
            // not-allowed error for the failed-dialog time.
            if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_PRE_AUTH))
                new PreAuthTrans(this, true, null).setBackToMain(true).execute();
            else
                DialogUtils.showErrMessage(this, transName, Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
        } else if (transName.equals(getString(R.string.trans_sale_completion))) {
            if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_SALE_COMPLETE))
                new SaleCompTrans(this, null).setBackToMain(true).execute();
            else
                DialogUtils.showErrMessage(this, transName, Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
        } else if (transName.equals(getString(R.string.trans_preAuth_void))) {
            if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_VOID))
                new PreAuthVoidTrans(this, null).setBackToMain(true).execute();
            else
                DialogUtils.showErrMessage(this, transName, Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
        } else if (transName.equals(getString(R.string.print_preauth_report))) {
            // The report prints off the UI thread. A zero result is treated as success and shows
            // nothing; any other code shows its message under the print title.
            FinancialApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    int ret = PrinterUtils.printPreauthReport(AuthMenuActivity.this);
                    if (ret != 0) {
                        DialogUtils.showErrMessage(AuthMenuActivity.this, getString(R.string.transType_print), TransResultUtils.getMessage(ret), null, Constants.FAILED_DIALOG_SHOW_TIME);

                    }
                }
            });
        }

    }
}
