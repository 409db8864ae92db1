/*
 * Runs the management menu of seven items, dispatched by position in process. The admin settings,
 * terminal info, error report printing, error report deletion and reversal clearing can each be
 * gated by a password. When an item's SysParam flag is on, createInputPwdActionForSettings builds
 * a prompt with the configured length and stored value, and on a match routes by the prompt's
 * title to the same screen or action the ungated path runs. The two delete items always start a
 * DeleteTrans, for the batch or for pre-auths, and deleting the error report or clearing the
 * reversal asks for confirmation before touching stored records.
 */
package com.pax.pay.menu;

import android.content.Intent;
import android.os.Bundle;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.abl.utils.EncUtils;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.pay.ConfigFirstActivity;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.DeleteTrans;
import com.pax.pay.trans.TransContext;
import com.pax.pay.trans.action.ActionInputPassword;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

public class ManageMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener {

    private MenuPage menuPage;

    @Override
    public MenuPage createMenuPage() {
        // Item order fixes the indexes in process, so inserting or moving an item here needs the
        // switch cases changed to match.
        MenuPage.Builder builder = new MenuPage.Builder(this, 9, 2)
                .addActionItem(getString(R.string.settings_menu_admin), R.drawable.app_admin)
                .addActionItem(getString(R.string.settings_menu_terminal_and_update), R.drawable.app_info)
                .addActionItem(getString(R.string.menu_error_trxn_report), R.drawable.app_print_error)
                .addActionItem(getString(R.string.menu_delete_report),R.drawable.app_delete)
                .addTransItem(getString(R.string.om_clearTrade_menu_trade_voucher), R.drawable.app_delete)
                .addTransItem(getString(R.string.om_clearTrade_menu_preauth), R.drawable.app_delete)
                .addActionItem(getString(R.string.menu_clear_reversal),R.drawable.app_delete);
        menuPage = builder.create();
        menuPage.setOnProcessListener(this);
        return menuPage;
    }

    /**
     * title is both the prompt text and the routing key in onEnd, so it must equal one of the five
     * titles checked there. pwdText is compared with the SHA-1 of the entry, so it must hold that
     * hash, not the plain password.
     */
    private AAction createInputPwdActionForSettings(final String title, final int pwdLength, final String pwdText) {

        ActionInputPassword action = new ActionInputPassword(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionInputPassword) action).setParam(ManageMenuActivity.this, pwdLength, title, pwdText, null);
            }
        });
        action.setEndListener(new AAction.ActionEndListener() {

            @Override
            public void onEnd(AAction action, ActionResult result) {
                // Cleared first, so the finished prompt is no longer the current action even when
                // the result below is rejected.
                TransContext.getInstance().setCurrentAction(null);

                // Any non-zero return from the prompt ends here with no message.
                if (result.getRet() != 0)
                    return;
                String pwd = (String) result.getData();
                pwd = EncUtils.sha1(pwd);
                // A wrong password shows the error under the prompt title and goes no further.
                if (!pwd.equals(pwdText)) {
                    DialogUtils.showErrMessage(ManageMenuActivity.this, title, getString(R.string.err_password), null, Constants.FAILED_DIALOG_SHOW_TIME);
                    return;
                }
                // For example, the reversal prompt is built with the admin password but titled
                // menu_clear_reversal, so a match lands in clearReversal rather than the admin
                // settings.
                if (title.equals(getString(R.string.prompt_sys_pwd))) {
                    Utils.jumpActivity(ManageMenuActivity.this, ConfigFirstActivity.class, null);
                } else if (title.equals(getString(R.string.prompt_terminal_info_pwd))) {
                    Bundle bundle = new Bundle();
                    bundle.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.settings_menu_terminal_and_update));
                    bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                    Utils.jumpActivity(ManageMenuActivity.this, TerminalMenuActivity.class, bundle);
                } else if (title.equals(getString(R.string.menu_error_trxn_report))) {
                    printErrorTRXNReport();
                }else if (title.equals(getString(R.string.menu_delete_report))) {
                    deleteErrorReport();
                }else if (title.equals(getString(R.string.menu_clear_reversal))) {
                    clearReversal();
                }
            }
        });

        return action;
    }

    @Override
    public void process(int index) {
        // Case numbers follow builder order: 0 admin, 1 terminal, 2 error report print, 3 error
        // report delete, 4 and 5 the two deletes, 6 clear reversal.
        switch (index) {
            case 0:
                // With the flag off, the prompt is skipped and the admin configuration screen
                // opens directly.
                if (SysParam.getInstance().getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_ADMIN))) {
                    createInputPwdActionForSettings(getString(R.string.prompt_sys_pwd), SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_ADMIN_LEN)), SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_ADMIN))).execute();
                } else {
                    // The ungated path opens the screen with a plain intent, while the prompt path
                    // goes through Utils.jumpActivity with no bundle.
                    Intent intent = new Intent(this, ConfigFirstActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                if (SysParam.getInstance().getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_TERMINAL_INFO))) {
                    createInputPwdActionForSettings(getString(R.string.prompt_terminal_info_pwd), SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_TERMINAL_INFO_LEN)), SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_TERMINAL_INFO))).execute();
                } else {
                    // Same title and back-button flag as the post-password path, so the terminal
                    // menu looks the same either way.
                    Bundle bundle = new Bundle();
                    bundle.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.settings_menu_terminal_and_update));
                    bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                    Utils.jumpActivity(this, TerminalMenuActivity.class, bundle);
                }
                break;
            case 2:

                if (SysParam.getInstance().getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_ERROR_TRXN_REPORT))) {
                    createInputPwdActionForSettings(getString(R.string.menu_error_trxn_report),
                            SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_ERROR_TRXN_REPORT_LEN)),
                            SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_ERROR_TRXN_REPORT))).execute();
                } else {
                    printErrorTRXNReport();
                }
                break;
            case 3:
                if (SysParam.getInstance().getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_ERROR_REPORT_DELETE))) {
                    createInputPwdActionForSettings(getString(R.string.menu_delete_report),
                            SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_ERROR_REPORT_DELETE_LEN)),
                            SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_ERROR_REPORT_DELETE))).execute();
                } else {
                    deleteErrorReport();
                }

                break;
            case 4:
                // Both delete entries run with no password prompt from this menu; the constant
                // picks batch or pre-auth records.
                new DeleteTrans(this, Constants.DELETE_BATCH, null).execute();
                break;
            case 5:
                new DeleteTrans(this, Constants.DELETE_PREAUTH, null).execute();
                break;
            case 6:
                // the reversal is cleared under the system password, as in the settings
                if (SysParam.getInstance().getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_ADMIN))) {
                    createInputPwdActionForSettings(getString(R.string.menu_clear_reversal), SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_ADMIN_LEN)), SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_ADMIN))).execute();
                } else {
                    clearReversal();
                }
                break;
        }
    }

    /**
     * print error transaction report
     */
    private void printErrorTRXNReport() {

        // Printed off the UI thread. Zero shows a success dialog; any other code shows its error
        // message with no title.
        FinancialApplication.getApp().runInBackground(() -> {
            int printResult = PrinterUtils.printErrorDetailsReport(ManageMenuActivity.this);
            if (printResult == 0) {
                DialogUtils.showSuccMessage(this, null, null, Constants.SUCCESS_DIALOG_SHOW_TIME);
            } else {
                DialogUtils.showErrMessage(this, null, TransResultUtils.getMessage(printResult), null, Constants.FAILED_DIALOG_SHOW_TIME);
            }
        });
    }

    private void deleteErrorReport() {
        // Confirmation runs on the UI thread. The negative button only dismisses, and the positive
        // one dismisses before checking the fail-transaction table.
        FinancialApplication.getApp().runOnUiThread(() -> DialogUtils.showConfirmDialog(this, Utils.getString(R.string.menu_delete_report_hint), dialog -> dialog.dismiss(), alertDialog -> {
            alertDialog.dismiss();
            // An empty table is reported as no transactions before deleting, so the failure
            // message appears only when deleteAll itself returns false.
            if (GreendaoHelper.getFailTransHelper().loadAll().isEmpty()) {
                DialogUtils.showErrMessage(this, null, Utils.getString(R.string.err_no_trans), null, Constants.FAILED_DIALOG_SHOW_TIME);
            } else if (GreendaoHelper.getFailTransHelper().deleteAll()) {
                // The success text fills the shared success template with the item's name and goes
                // through showMessage rather than the error dialog.
                DialogUtils.showMessage(this, Utils.getString(R.string.dialog_trans_succ_liff,
                        getString(R.string.menu_delete_report)), null, 2);
            } else {
                DialogUtils.showErrMessage(this, null, Utils.getString(R.string.dialog_trans_fail_liff,
                        getString(R.string.menu_delete_report)), null, Constants.FAILED_DIALOG_SHOW_TIME);
            }
        }));
    }

    /**
     * Mirrors deleteErrorReport with the reversal hint, check and delete, so both show the same
     * success and failure message formats.
     */
    private void clearReversal() {
        FinancialApplication.getApp().runOnUiThread(() -> DialogUtils.showConfirmDialog(this, Utils.getString(R.string.menu_clear_reversal_hint), dialog -> dialog.dismiss(), alertDialog -> {
            alertDialog.dismiss();
            // A null from findDupRecords means no reversal is stored; otherwise deleteDupRecord's
            // boolean picks the success or failure message.
            if (GreendaoHelper.getTransDataHelper().findDupRecords() == null) {
                DialogUtils.showErrMessage(this, null, Utils.getString(R.string.err_no_reversal), null, Constants.FAILED_DIALOG_SHOW_TIME);
            } else if (GreendaoHelper.getTransDataHelper().deleteDupRecord()) {
                DialogUtils.showMessage(this, Utils.getString(R.string.dialog_trans_succ_liff,
                        getString(R.string.menu_clear_reversal)), null, 2);
            } else {
                DialogUtils.showErrMessage(this, null, Utils.getString(R.string.dialog_trans_fail_liff,
                        getString(R.string.menu_clear_reversal)), null, Constants.FAILED_DIALOG_SHOW_TIME);
            }
        }));
    }

}
