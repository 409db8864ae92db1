/*
 * Builds the terminal utilities menu and dispatches each tapped entry: transaction history,
 * version display, parameter update, the download page and the system settings screen. Two
 * optional entries, for fetching network details and creating a log, appear only when their
 * SysParam flags are on. Entries that run as actions are built by the private create methods. Each
 * of these sets its parameters in the start listener and clears TransContext's current action in
 * its end listener. The tapped position indexes menuList, which is filled in the same order as the
 * page.
 */
package com.pax.pay.menu;

import android.content.Intent;
import android.os.Bundle;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.appstore.DownloadManager;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.edc.R;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.record.TransQueryActivity;
import com.pax.pay.trans.TransContext;
import com.pax.pay.trans.action.ActionCreateLog;
import com.pax.pay.trans.action.ActionDispSingleLineMsg;
import com.pax.pay.trans.action.ActionUpdateParam;
import com.pax.pay.utils.SimUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.MenuPage;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TerminalMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener{

    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {
        // The list is cleared so each rebuild starts again from the five fixed entries before any
        // optional ones are added.
        menuList.clear();
        menuList.add(new MenuPage.TransItem(getString(R.string.trans_history),R.drawable.app_query));
        menuList.add(new MenuPage.TransItem(getString(R.string.version),R.drawable.app_version));
        menuList.add(new MenuPage.TransItem(getString(R.string.update_param),R.drawable.app_update_param));
        menuList.add(new MenuPage.TransItem(getString(R.string.check_tms),R.drawable.app_maxstore));
        menuList.add(new MenuPage.TransItem(getString(R.string.device_settings),R.drawable.app_settings));

        // Optional entries go last, so the fixed entries keep positions 0 to 4 whatever the flags
        // are.
        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_APP_INFO))
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_fetch_msisdn_and_ip),R.drawable.app_msisdn_ip_download));
        if(SysParam.getInstance().getBoolean(R.string.EDC_ENABLE_SAVE_LOG))
            menuList.add(new MenuPage.TransItem(getString(R.string.create_log),R.drawable.app_other));

        MenuPage.Builder builder = new MenuPage.Builder(this, 9, 3);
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

        // Each branch matches the tapped name against the string resource the entry was built
        // from.
        if (menuName.equals(getString(R.string.trans_history))) {
            Intent intent = new Intent(TerminalMenuActivity.this, TransQueryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_history));
            bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (menuName.equals(getString(R.string.version))) {
            createDispActionForVersion().execute();

        } else if (menuName.equals(getString(R.string.update_param))) {
            createActionForUpdateParam().execute();

        } else if (menuName.equals(getString(R.string.check_tms))) {
            DownloadManager.openDownloadPage(TerminalMenuActivity.this);

        } else if (menuName.equals(getString(R.string.device_settings))) {
            // This is the standard Android action string for the system Settings screen.
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);

        } else if (menuName.equals(getString(R.string.trans_fetch_msisdn_and_ip))) {

            // The processing dialog is attached to the activity on top of ActivityStack and shown
            // before the background work starts; the same dialog is then handed to makeUSSDCall.
            CustomAlertDialog dialog = DialogUtils.showProcessingMessage(ActivityStack.getInstance().top(),
                    Utils.getString(R.string.wait_process), 30, false);

            dialog.show();
            // The IP lookup and the USSD call run off the calling thread, one after the other.
            FinancialApplication.getApp().runInBackground(
                    () -> {
                        SimUtils.getIPAddress();
                        SimUtils.makeUSSDCall(dialog);
                    }
            );
        }else if (menuName.equals(getString(R.string.create_log))) {
            createActionCreateLog().execute();
        }
    }

    private AAction createActionCreateLog() {
        // The log action only receives this activity as its parameter, and only at the moment it
        // starts.
        ActionCreateLog actionCreateLog = new ActionCreateLog(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionCreateLog)action).setParam(TerminalMenuActivity.this);
            }
        });
        actionCreateLog.setEndListener(new AAction.ActionEndListener() {
            @Override
            public void onEnd(AAction action, ActionResult result) {
                // Clears the action registered in TransContext once the log action ends, whatever
                // the result.
                TransContext.getInstance().setCurrentAction(null);
            }
        });
        return actionCreateLog;
    }

    private AAction createDispActionForVersion() {
        // The message is built at start time from string resources and the formatted app version.
        ActionDispSingleLineMsg displayInfoAction = new ActionDispSingleLineMsg(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionDispSingleLineMsg)action).setParam(TerminalMenuActivity.this,
                        getString(R.string.version), getString(R.string.app_version),
                        ReceiptHelper.getFormattedAppVersion(FinancialApplication.getVersion()), 60);
            }
        });
        displayInfoAction.setEndListener(new AAction.ActionEndListener() {
            @Override
            public void onEnd(AAction action, ActionResult result) {
                // The activity stack is popped first. The finished flag is reset while the action
                // is still registered in TransContext, because the next line clears it.
                ActivityStack.getInstance().pop();
                TransContext.getInstance().getCurrentAction().setFinished(false);
                TransContext.getInstance().setCurrentAction(null);
            }
        });

        return displayInfoAction;
    }

    private AAction createActionForUpdateParam() {
        ActionUpdateParam actionUpdateParam = new ActionUpdateParam(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionUpdateParam)action).setParam(TerminalMenuActivity.this,true);
            }
        });
        // The result is ignored; success and failure both just clear the current action.
        actionUpdateParam.setEndListener(new AAction.ActionEndListener() {
            @Override
            public void onEnd(AAction action, ActionResult result) {
                TransContext.getInstance().setCurrentAction(null);
            }
        });
        return actionUpdateParam;
    }
}
