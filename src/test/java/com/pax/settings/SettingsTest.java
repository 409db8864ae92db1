/*
 * Drives the settings screens as a user does through SettingsFixture, then checks that what was
 * entered is what the rest of the app uses. The checks cover the logon against a local
 * AcquirerHost, the amount check on the main page, range limits, the admin password, the Other
 * menu's reversal clearing and AID print, and parameter downloads copied from the params folder.
 * setUp gives each test a GPRS row named HOST and names HOST as the acquirer in SysParam, so the
 * GPRS editors change that row.
 */
package com.pax.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.appstore.PaxStoreException;
import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.edc.R;
import com.pax.pay.ConfigFirstActivity;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.menu.TerminalMenuActivity;
import com.pax.pay.trans.action.ActionUpdateParam;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.Utils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import host.AcquirerHost;

public class SettingsTest extends SettingsFixture {
    private GprsConfig gprs;

    @Before
    public void setUp() {
        // The port this row starts with is 1, which valuesOutsideTheirRangeAreRefused expects to
        // survive a refused entry.
        gprs = new GprsConfig(null, "HOST", "", 1, 2, 3, "", "", 0, 2, 3, "", "");
        GreendaoHelper.getGprsConfigHelper().insert(gprs);
        SysParam.getInstance().set(R.string.ACQ_NAME, "HOST");
    }

    @Test
    public void theHostProfileTerminalIdAndCommTypeSetInTheScreensAreWhatTheLogonUses() throws Exception {
        // The host is closed by try-with-resources when the test ends; its real port is read back
        // with getPort and typed into the port editor.
        try (AcquirerHost host = new AcquirerHost(0).start()) {
            ConfigFirstActivity first = first();
            ConfigThirdActivity third = open(first, SettingConst.TYPE_COMM, Utils.getString(R.string.settings_menu_communication_type));
            // Choosing a comm type closes the editor by itself, with no OK press, so the test
            // waits for it to finish rather than calling enter.
            clickRow(third, R.id.rv_config, R.id.tv_config_select_content, "MOBILE");
            waitFor(third::isFinishing);

            // enter returning true means the editor closed, taken here as the value being
            // accepted.
            assertTrue(enter(open(first, SettingConst.TYPE_GPRS_CONFIG, Utils.getString(R.string.gprs_ip)),
                    R.id.tie_config_input_content, "127.0.0.1"));
            assertTrue(enter(open(first, SettingConst.TYPE_GPRS_CONFIG, Utils.getString(R.string.gprs_port)),
                    R.id.tie_config_input_content, String.valueOf(host.getPort())));
            assertTrue(enter(open(first, SettingConst.TYPE_TERMINAL_CONFIG, Utils.getString(R.string.termConfig_terminal_id)),
                    R.id.tie_config_input_content, "1234"));

            // A result of 0 from logon is success. The host then holds a key check value for the
            // terminal id as it arrives, "1234" padded to eight digits as "00001234".
            assertEquals(0, new Transmit().logon(null));
            assertNotNull(host.keyCheckValue("00001234"));
            // The port typed into the screen is persisted in the HOST row, not only kept in
            // memory.
            assertEquals(host.getPort(), GreendaoHelper.getGprsConfigHelper().findGprsConfig("HOST").getPort());
        }
    }

    @Test
    public void anAmountAboveTheLimitSetInTheScreensIsRefusedOnTheMainPage() {
        ConfigThirdActivity third = open(first(), SettingConst.TYPE_EDC, Utils.getString(R.string.edc_amount_upper_limit));
        assertTrue(enter(third, R.id.cke_config_input_content, "50000"));

        // 50001 is one above the 50000 limit just stored; IME_ACTION_DONE on the field runs the
        // same check as confirming the amount.
        EditText amount = start().findViewById(R.id.amount_editText);
        amount.setText("50001");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Utils.getString(R.string.err_amount), dialogText());
        // On refusal only the error dialog shows; no next activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void valuesOutsideTheirRangeAreRefused() {
        ConfigFirstActivity first = first();
        ConfigThirdActivity port = open(first, SettingConst.TYPE_GPRS_CONFIG, Utils.getString(R.string.gprs_port));
        // 70000 is above the highest TCP port, 65535. The editor still closes, yet the stored port
        // stays at its starting 1.
        assertTrue(enter(port, R.id.tie_config_input_content, "70000"));
        assertEquals(1, GreendaoHelper.getGprsConfigHelper().findGprsConfig("HOST").getPort());

        ConfigThirdActivity lower = open(first, SettingConst.TYPE_EDC, Utils.getString(R.string.edc_amount_lower_limit));
        // Here the editor stays open (enter returns false) and the stored lower limit keeps its
        // value of "100".
        assertFalse(enter(lower, R.id.cke_config_input_content, "100000001"));
        assertEquals("100", SysParam.getInstance().getString(R.string.EDC_AMOUNT_LOWER_LIMIT));
    }

    @Test
    public void aChangedAdminPasswordIsTheOneThatOpensTheSettings() {
        ConfigThirdActivity third = open(first(), SettingConst.TYPE_PW, Utils.getString(R.string.password_set_admin));
        ((TextView) third.findViewById(R.id.setting_old_pwd)).setText("12345678");
        ((TextView) third.findViewById(R.id.setting_new_pwd)).setText("2468");
        ((TextView) third.findViewById(R.id.setting_confirm_new_pwd)).setText("2468");
        click(third, third.findViewById(R.id.setting_confirm_pwd));
        // The change is applied in the background, so the test waits for the success toast before
        // using the new password.
        waitFor(() -> Utils.getString(R.string.password_modify_success).equals(ShadowToast.getTextOfLatestToast()));

        // The new password, not "12345678", is now what opens the settings root.
        assertNotNull(first("2468"));
    }

    @Test
    public void otherClearsAPendingReversalAndPrintsTheAidList() {
        TransData reversal = Component.transInit();
        // A record marked PENDING is what findDupRecords returns until the reversal is cleared.
        reversal.setReversalStatus(TransData.ReversalStatus.PENDING);
        GreendaoHelper.getTransDataHelper().insert(reversal);
        EmvAid aid = new EmvAid();
        aid.setAid("A0000000031010");
        aid.setAppName("VISA CREDIT");
        GreendaoHelper.getEmvAidHelper().insertAid(Collections.singletonList(aid));
        ConfigFirstActivity first = first();
        clickRow(first, R.id.rv_config, R.id.tv_item, SettingConst.TYPE_OTHER);
        ConfigSecondActivity other = open(ConfigSecondActivity.class);

        // the background work runs on the clicking thread
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // RxJavaPlugins.reset in the finally block restores the normal io scheduler, even when an
        // assertion fails, so later tests are not left on the trampoline.
        try {
            clickRow(other, R.id.rv_config, R.id.tv_item, Utils.getString(R.string.om_clearTrade_menu_reversal));
            idle();
            assertNull(GreendaoHelper.getTransDataHelper().findDupRecords());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            clickRow(other, R.id.rv_config, R.id.tv_item, Utils.getString(R.string.om_paramPrint_menu_print_aid_para));
            // The printed lines must carry the AID inserted above, so the print reads the EMV AID
            // table.
            assertTrue(printed().contains("AID A0000000031010"));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aDownloadOfTheExampleSetIsAppliedAndOneWithABadValueRefused() throws Exception {
        TerminalMenuActivity menu = Robolectric.buildActivity(TerminalMenuActivity.class).setup().get();
        File folder = downloadFolderWithTheExampleSet(menu);
        updateParam(menu, Utils.getString(R.string.dialog_trans_succ_liff, Utils.getString(R.string.update_param)));

        assertEquals("127.0.0.1", FinancialApplication.getAcqManager().getCurGprsConfig().getIp());
        assertEquals(5000, FinancialApplication.getAcqManager().getCurGprsConfig().getPort());
        assertEquals("VISA", FinancialApplication.getAcqManager().findIssuerByPan("4111111111111111").getName());
        assertEquals(2, FinancialApplication.getAcqManager().findAllIssuers().size());
        assertTrue(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_EMI));
        assertTrue(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SALE));
        // The folder is emptied once its files are applied, so the next download starts from
        // nothing.
        assertEquals(0, folder.list().length);

        // The second download is valid except trans.hide.sale = "yes". The whole set is refused,
        // so neither port 6000 nor EMI's "N" is applied, and port 5000 and the EMI flag stay as
        // they were.
        Files.write(new File(folder, "gprs_config.xml").toPath(), ("<parameter><gprs1.name>HOST</gprs1.name>"
                + "<gprs1.ip>127.0.0.1</gprs1.ip><gprs1.ipBak>127.0.0.1</gprs1.ipBak><gprs1.port>6000</gprs1.port></parameter>").getBytes());
        Files.write(new File(folder, "menu_hide.xml").toPath(),
                "<parameter><trans.hide.emi>N</trans.hide.emi><trans.hide.sale>yes</trans.hide.sale></parameter>".getBytes());
        updateParam(menu, "MenuHide trans.hide.sale value is wrong!" + PaxStoreException.FAIL_MESSAGE);
        assertEquals(5000, FinancialApplication.getAcqManager().getCurGprsConfig().getPort());
        assertTrue(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_EMI));
    }

    @Test
    public void aRelationFileOfFewerThanTwelveRelationsIsAppliedAndKeptByAnIssuerFileAlone() throws Exception {
        TerminalMenuActivity menu = Robolectric.buildActivity(TerminalMenuActivity.class).setup().get();
        File folder = downloadFolderWithTheExampleSet(menu);
        // A single relation, HOST to VISA, stands for the file with fewer than twelve relations.
        Files.write(new File(folder, "relation_param.xml").toPath(), ("<parameter><relation1.acquirer>HOST</relation1.acquirer>"
                + "<relation1.issuer>VISA</relation1.issuer></parameter>").getBytes());
        updateParam(menu, Utils.getString(R.string.dialog_trans_succ_liff, Utils.getString(R.string.update_param)));

        assertEquals(1, FinancialApplication.getAcqManager().findAllAcqIssuerRelation().size());

        // A second download holds only the issuer file next to the existing relation file; the one
        // relation must survive it and VISA must stay supported.
        Files.copy(new File("params/issuer_param.xml").toPath(), new File(folder, "issuer_param.xml").toPath());
        // Without this reset, the success dialog of the first download would still be the latest
        // one, and updateParam would return before the second download ended.
        ShadowDialog.reset();
        updateParam(menu, Utils.getString(R.string.dialog_trans_succ_liff, Utils.getString(R.string.update_param)));
        assertEquals(1, FinancialApplication.getAcqManager().findAllAcqIssuerRelation().size());
        assertTrue(FinancialApplication.getAcqManager().isIssuerSupported(FinancialApplication.getAcqManager().findIssuer("VISA")));
    }

    /**
     * The download folder, with the example set copied into it.
     */
    private static File downloadFolderWithTheExampleSet(TerminalMenuActivity menu) throws Exception {
        File folder = ActionUpdateParam.getDownloadFolder(menu);
        // mkdirs returns false when the folder already exists, so this also asserts that the test
        // starts without a download folder.
        assertTrue(folder.mkdirs());
        // The params folder is resolved from the working directory the tests run in.
        for (File file : new File("params").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        return folder;
    }

    /**
     * Update Parameters in the terminal menu, until its outcome shows.
     */
    private static void updateParam(TerminalMenuActivity menu, String outcome) {
        // 2 is the position of the item in the terminal menu's list; the outcome is then awaited
        // as dialog text.
        menu.process(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && outcome.equals(dialogText()));
    }
}
