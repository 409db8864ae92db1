/*
 * Walks the app's menus from MainActivity and its sub-menus and checks what each item does: the
 * first screen a transaction starts, a line on the printed page, a dialog, a stored setting or a
 * database change. Records are seeded through greenDAO before start(). Items behind a password are
 * answered with password() right after the click: 12345678 for the admin, terminal and reversal
 * items, and 0000 for the contact editor and the error-report items. The helpers opens() and
 * prints() take a flat array of item string ids, each paired with the expected activity class or
 * printed line, and walk it two entries at a time.
 */
package com.pax.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.edc.R;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.injectkey.InjectKeyActivity;
import com.pax.pay.menu.AuthMenuActivity;
import com.pax.pay.menu.BatchReportMenuActivity;
import com.pax.pay.menu.ManageMenuActivity;
import com.pax.pay.menu.PrintLastMenuActivity;
import com.pax.pay.menu.RePrintMenuActivity;
import com.pax.pay.menu.ShowTxnMenuActivity;
import com.pax.pay.menu.TerminalMenuActivity;
import com.pax.pay.menu.ZipMenuActivity;
import com.pax.pay.record.TransQueryActivity;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.action.activity.AppInfoPrintPrevewActivity;
import com.pax.pay.trans.action.activity.ContactPointActivity;
import com.pax.pay.trans.action.activity.DispSingleLineMsgActivity;
import com.pax.pay.trans.action.activity.EditContactActivity;
import com.pax.pay.trans.action.activity.EnterAmountActivity;
import com.pax.pay.trans.action.activity.InputPasswordActivity;
import com.pax.pay.trans.action.activity.InputTransDataActivity;
import com.pax.pay.trans.action.activity.SearchCardActivity;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.AcquirerHost;

public class MenuTest extends AppFixture {
    private final SysParam sysParam = SysParam.getInstance();

    @Test
    public void logonPrintsItsSlip() throws Exception {
        try (AcquirerHost host = host()) {
            // With PARAMETER_KEY_EXCHANGE_PRINT on, logon is expected to print its slip, and the
            // host then holds a key check value for this terminal's id.
            sysParam.set(R.string.PARAMETER_KEY_EXCHANGE_PRINT, true);
            click(start(), R.string.trans_logon);

            waitFor(() -> printed().contains("LOGON SUCCESSFUL"));
            assertTrue(host.keyCheckValue(sysParam.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID)) != null);
        }
    }

    @Test
    public void eachTransactionItemOpensItsFirstScreen() {
        MainActivity main = start();
        // Pairs of a menu item string id and the activity class it should start first; opens()
        // needs strict alternation, or its casts fail.
        Object[] items = {R.string.trans_sale, EnterAmountActivity.class, R.string.trans_void,
                InputPasswordActivity.class, R.string.trans_settle, InputPasswordActivity.class,
                R.string.trans_offline, EnterAmountActivity.class, R.string.trans_adjust,
                InputTransDataActivity.class, R.string.trans_cash_advance, EnterAmountActivity.class,
                R.string.trans_balance_enquiry, SearchCardActivity.class};
        opens(main, items);
        // Items inside a sub-menu are reached by clicking the main-screen entry first, then
        // checking the sub-menu activity that it opens.
        click(main, R.string.trans_emi_sale);
        opens(open(ZipMenuActivity.class), R.string.trans_emi_sale, EnterAmountActivity.class,
                R.string.trans_emi_void, InputPasswordActivity.class);
        click(main, R.string.trans_preAuth);
        opens(open(AuthMenuActivity.class), R.string.trans_preAuth, EnterAmountActivity.class,
                R.string.trans_sale_completion, InputTransDataActivity.class,
                R.string.trans_preAuth_void, InputPasswordActivity.class);
        click(main, R.string.trans_show);
        opens(open(ShowTxnMenuActivity.class), R.string.trans_show, InputTransDataActivity.class,
                R.string.trans_show_preauth, InputTransDataActivity.class);
    }

    /**
     * Clicks each item in turn and checks the screen its transaction opens first.
     */
    private void opens(Activity menu, Object... itemsAndScreens) {
        // Steps by two, with the item's string id at even indexes and the expected class at odd
        // ones; an unpaired trailing id would run past the end of the array.
        for (int i = 0; i < itemsAndScreens.length; i += 2) {
            click(menu, (Integer) itemsAndScreens[i]);
            // The wait only peeks, so the start is not consumed; getNextStartedActivity then takes
            // it, leaving nothing queued for the next item's check.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) itemsAndScreens[i + 1]).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachReportAndReprintItemPrintsItsPage() {
        // Invoices 7, 8 and 9 give the sale, pre-auth and EMI pages something to list, and
        // failed() gives the error report a row.
        saved(ETransType.SALE, 7, "12345");
        saved(ETransType.PREAUTH, 8, "2000");
        saved(ETransType.EMI_SALE, 9, "3000");
        failed();
        // The batch total is stored marked closed, which the last-settlement reprint is expected
        // to print as SETTLEMENT REPORT.
        TransTotal total = GreendaoHelper.getTransTotalHelper().calcTotal();
        total.setClosed(true);
        GreendaoHelper.getTransTotalHelper().insert(total);
        MainActivity main = start();
        click(main, R.string.menu_reports);
        prints(open(BatchReportMenuActivity.class), R.string.print_trans_detail, "TRANSACTION HISTORY DETAIL",
                R.string.print_issuer_report, "ISSUER REPORT", R.string.menu_error_trxn_report,
                "ERROR DETAILS HISTORY DETAIL", R.string.print_preauth_report, "PRE-AUTH HISTORY DETAIL");
        click(main, R.string.trans_emi_sale);
        prints(open(ZipMenuActivity.class), R.string.print_zip_report, "EMI SALE HISTORY DETAIL");
        click(main, R.string.trans_preAuth);
        prints(open(AuthMenuActivity.class), R.string.print_preauth_report, "PRE-AUTH HISTORY DETAIL");
        click(main, R.string.reprint_menu);
        RePrintMenuActivity reprint = open(RePrintMenuActivity.class);
        prints(reprint, R.string.print_last_settle, "SETTLEMENT REPORT");
        // Reprint by invoice asks for the invoice first, so it is checked as a screen rather than
        // as a printout.
        opens(reprint, R.string.print_by_invoice, InputTransDataActivity.class);
        click(reprint, R.string.print_trans_last);
        prints(open(PrintLastMenuActivity.class), R.string.print_trans_merchant_copy, "--- MERCHANT COPY ---",
                R.string.print_trans_customer_copy, "--- CUSTOMER COPY ---");
    }

    /**
     * Clicks each item in turn and waits for a line that only its page prints.
     */
    private void prints(Activity menu, Object... itemsAndLines) {
        // Same pairing rule as opens(): an Integer string id at even indexes and the expected
        // String line at odd ones.
        for (int i = 0; i < itemsAndLines.length; i += 2) {
            click(menu, (Integer) itemsAndLines[i]);
            String line = (String) itemsAndLines[i + 1];
            waitFor(() -> printed().contains(line));
        }
    }

    private static void failed() {
        // Stores one failed sale of 1500 on the VISA test card with host response 51, which the
        // error report prints as VISA RESPONSE CODE: 51.
        GreendaoHelper.getFailTransHelper().insert(new FailTrans(null, "20250131120000", 1,
                "4111111111111111", "3012", "SALE", "1500", "VISA", "51"));
    }

    @Test
    public void theHelpCenterShowsItsContactsAndEditsThemBehindThePassword() {
        // The name of contact 1, set before start, should appear on the help center screen.
        sysParam.set(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1, "Ana");
        click(start(), R.string.trans_help_center);
        ContactPointActivity contacts = open(ContactPointActivity.class);
        assertTrue(texts(contacts).contains("Ana"));

        click(contacts, R.string.trans_help_center_edit);
        // A wrong password shows the err_password dialog, so the edit item has to be clicked again
        // before 0000 is entered.
        password("1111");
        assertEquals(contacts.getString(R.string.err_password), dialogText());
        click(contacts, R.string.trans_help_center_edit);
        password("0000");
        // The intent is only peeked before open() consumes it, so it can be passed to
        // receiveResult below as the request this result answers.
        Intent editing = shadowOf(app).peekNextStartedActivity();
        EditContactActivity edit = open(EditContactActivity.class);
        int[] fields = {R.id.edit_contact_name_1, R.id.edit_mobile_number_1, R.id.edit_contact_name_2,
                R.id.edit_mobile_number_2, R.id.edit_contact_name_3, R.id.edit_mobile_number_3,
                R.id.edit_contact_name_4, R.id.edit_mobile_number_4};
        // Fills the eight name and number fields with Bo0 to Bo7 in order, so Bo0 is the first
        // contact's name and Bo7 the fourth contact's number.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) edit.findViewById(fields[i])).setText("Bo" + i);
        }
        click(edit, R.string.contact_save);
        assertTrue(edit.isFinishing());
        // Robolectric does not pass the finished editor's result back on its own, so RESULT_OK is
        // delivered by hand, and the help center must then show the saved values.
        shadowOf(contacts).receiveResult(editing, Activity.RESULT_OK, null);
        assertTrue(texts(contacts).containsAll(Arrays.asList("Bo0", "Bo7")));
    }

    @Test
    public void appInfoIsPreviewedThenPrinted() {
        // Both permissions are granted before app info opens; the screen is expected to use them
        // for its SIM details.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS);
        click(start(), R.string.trans_app_info);
        AppInfoPrintPrevewActivity preview = open(AppInfoPrintPrevewActivity.class);
        // The heading already shows in printed() as soon as the preview opens, before any print
        // press; after printing, the preview screen finishes.
        assertTrue(printed().contains(preview.getString(R.string.receipt_application_info)));

        click(preview, R.string.print_button);
        waitFor(preview::isFinishing);
        assertTrue(printed().contains(preview.getString(R.string.receipt_application_info)));
    }

    @Test
    public void eachManageAndTerminalItemOpensItsScreenOrDoesItsJob() throws InterruptedException {
        saved(ETransType.SALE, 3, "500");
        sysParam.set(R.string.EDC_ENABLE_SAVE_LOG, true);
        MainActivity main = start();
        click(main, R.string.trans_manage);
        ManageMenuActivity manage = open(ManageMenuActivity.class);
        // The admin item, after password 12345678, opens ConfigFirstActivity.
        click(manage, R.string.settings_menu_admin);
        password("12345678");
        open(ConfigFirstActivity.class);

        click(manage, R.string.settings_menu_terminal_and_update);
        password("12345678");
        TerminalMenuActivity terminal = open(TerminalMenuActivity.class);
        click(terminal, R.string.version);
        DispSingleLineMsgActivity version = open(DispSingleLineMsgActivity.class);
        // The version screen is expected to show 1.0 and to close on OK.
        assertTrue(texts(version).contains("1.0"));
        click(version, R.string.dialog_ok);
        assertTrue(version.isFinishing());

        // With EDC_ENABLE_SAVE_LOG on, one press reports two files, 8583log_1.txt and
        // 8583log_2.txt, and leaves LOG_FILE_INDEX at 2.
        click(terminal, R.string.create_log);
        assertEquals(terminal.getString(R.string.create_log_done, "8583log_1.txt", "8583log_2.txt"), dialogText());
        assertEquals(2, sysParam.getInt(R.string.LOG_FILE_INDEX));

        click(terminal, R.string.trans_history);
        TransQueryActivity history = open(TransQueryActivity.class);
        // Invoice 3, saved above, is listed zero-padded to six digits together with its date and
        // NORMAL state.
        waitFor(() -> texts(history).contains("Invoice 000003 20250131120000 NORMAL"));

        click(terminal, R.string.check_tms);
        // The TMS check leaves at least one log entry under the StoreSdk tag, and device settings
        // hands off to the system ACTION_SETTINGS screen.
        assertFalse(ShadowLog.getLogsForTag("StoreSdk").isEmpty());
        click(terminal, R.string.device_settings);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click(terminal, R.string.trans_fetch_msisdn_and_ip);
        // The wait dialog is kept so the test can later tell it apart from the result dialog that
        // replaces it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wait_process), dialogText());
        // the number is looked up ten seconds after the switch of network, which the demo phone refuses
        Thread.sleep(10000);
        // The fetch counts as done once the wait dialog is hidden and a different dialog is the
        // latest one; that dialog must report the failure, while an IP text is still saved under
        // TEMP_SIM_IP.
        waitFor(() -> !wait.isShowing() && ShadowDialog.getLatestDialog() != wait);
        assertEquals("DATA FETCHING FAILED", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.custom_dialog_title)).getText().toString());
        assertNotEquals("", new SharedPrefUtil(app).getString("TEMP_SIM_IP"));

        // A fresh failed row is printed by the manage menu's error report; delete report then
        // needs 0000 and a confirmation before the fail table is emptied.
        failed();
        click(manage, R.string.menu_error_trxn_report);
        password("0000");
        waitFor(() -> printed().contains("VISA RESPONSE CODE: 51"));
        click(manage, R.string.menu_delete_report);
        password("0000");
        click(manage, ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm));
        assertTrue(GreendaoHelper.getFailTransHelper().loadAll().isEmpty());

        // A transaction with a pending reversal is inserted; clearing reversals behind 12345678
        // and a confirmation should leave findDupRecords returning null.
        TransData reversal = Component.transInit();
        reversal.setReversalStatus(TransData.ReversalStatus.PENDING);
        GreendaoHelper.getTransDataHelper().insert(reversal);
        click(manage, R.string.menu_clear_reversal);
        password("12345678");
        click(manage, ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm));
        assertNull(GreendaoHelper.getTransDataHelper().findDupRecords());
    }

    @Test
    public void keyInjectionChecksTheIndexThenLooksForTheDeviceOnTheUsbPort() throws InterruptedException {
        // The activity is built directly with a NAV_TITLE extra, and setup() takes it through
        // create, start and resume before its fields are used.
        Intent intent = new Intent(app, InjectKeyActivity.class).putExtra(EUIParamKeys.NAV_TITLE.toString(), "Inject");
        InjectKeyActivity inject = Robolectric.buildActivity(InjectKeyActivity.class, intent).setup().get();
        EditText index = inject.findViewById(R.id.et_desc_kid);
        // 101 lies outside 1 to 100, so the press is refused with a range toast.
        index.setText("101");
        click(inject, R.string.inject_key);
        assertEquals("Injection Index Must Be in Range Of 1~100", ShadowToast.getTextOfLatestToast());

        index.setText("5");
        // the screen takes one press in half a second of the wall clock
        Thread.sleep(500);
        click(inject, R.string.inject_key);
        // With a valid index, the press goes on to look for the device, and the test waits for the
        // toast saying none was found.
        waitFor(() -> ("inject failed:" + inject.getString(R.string.inject_key_no_device))
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
