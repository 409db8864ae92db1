/*
 * Checks PrinterUtils' receipts and reports against captured print output. ShadowPaxGLPage records
 * each printed line, and takeLines() hands them over, so each later call reads only what printed
 * since the last one. setUp seeds two issuers with card ranges, and save() inserts normal
 * transactions on them with rising trace and invoice numbers, giving the reports a batch to group
 * by issuer. The print methods return 0 once printed and negative codes such as -15 when there are
 * no records, and the tests compare those codes directly.
 */
package com.pax.pay.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.utils.TransResultUtils;
import com.pax.poslib.gl.page.ShadowPaxGLPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ShadowPaxGLPage replaces the page renderer, and instrumentedPackages lets Robolectric apply it
 * to classes in com.pax.poslib.gl.page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaxGLPage.class, instrumentedPackages = "com.pax.poslib.gl.page")
public class PrinterUtilsTest {
    private static final String VISA_PAN = "4111111111111111";
    private static final String MASTER_PAN = "5412750000000001";

    private Activity activity;
    private Issuer visa;
    private Issuer master;
    /**
     * The last trace number used; save() pre-increments it, so a test's records get 1, 2, 3 as
     * both trace and invoice number.
     */
    private long traceNo;

    @Before
    public void setUp() {
        // A bare Activity serves as the context that the print methods take.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        visa = issuer("VISA", "4", "4");
        master = issuer("MASTER", "51", "55");
        // Drops any lines captured before the test body runs.
        ShadowPaxGLPage.takeLines();
    }

    @After
    public void tearDown() {
        // Closes the database opened through DaoManager once each test ends.
        DaoManager.getInstance().getOpenHelper().close();
    }

    private static Issuer issuer(String name, String low, String high) {
        // The issuer is reloaded by name after the insert so the card range points at the stored
        // row.
        GreendaoHelper.getIssuerHelper().insert(new Issuer(name));
        Issuer issuer = GreendaoHelper.getIssuerHelper().findIssuer(name);
        CardRange range = new CardRange();
        range.setName(name);
        range.setCardType(name + " CREDIT");
        range.setPanRangeLow(low);
        range.setPanRangeHigh(high);
        range.setIssuer(issuer);
        // VISA_PAN starts with 4 and MASTER_PAN with 54, inside the 4 to 4 and 51 to 55 bounds
        // given here; the range's card type prints as, e.g., VISA CREDIT.
        FinancialApplication.getAcqManager().insertCardRange(Collections.singletonList(range));
        return issuer;
    }

    private TransData save(ETransType type, String amount, Issuer issuer, String pan) {
        // Every record is a NORMAL chip-inserted transaction dated 20250131120000 with a zero tip,
        // so report amounts equal the amount passed in.
        TransData transData = new TransData();
        transData.setTraceNo(++traceNo);
        transData.setInvoiceNo(traceNo);
        transData.setTransType(type.name());
        transData.setTransState(TransData.ETransStatus.NORMAL);
        transData.setAmount(amount);
        transData.setTipAmount("0");
        transData.setCurrency(CurrencyConverter.getDefCurrency());
        transData.setDateTime("20250131120000");
        transData.setPan(pan);
        transData.setExpDate("3012");
        transData.setEnterMode(TransData.EnterMode.INSERT);
        transData.setAuthCode("A1B2C3");
        transData.setRefNo("000000000042");
        transData.setIssuer(issuer);
        GreendaoHelper.getTransDataHelper().insert(transData);
        return transData;
    }

    private static boolean printed(String text) {
        // Consumes the captured lines, so a second call sees only later printing.
        return ShadowPaxGLPage.takeLines().stream().anyMatch(line -> line.contains(text));
    }

    private static boolean hasRow(List<String> lines, String start, long amount) {
        // A report row matches when it starts with its label and count, e.g. SALE 001, and ends
        // with a space and the amount in convertAmount's form.
        return lines.stream().anyMatch(line -> line.startsWith(start)
                && line.endsWith(" " + CurrencyConverter.convertAmount(amount, false)));
    }

    private static String amount(long amount) {
        return CurrencyConverter.convert(amount);
    }

    @Test
    public void aSaleIsReprintedAsTheMerchantAndTheCustomerCopy() {
        save(ETransType.SALE, "1500", visa, VISA_PAN);
        TransData last = GreendaoHelper.getTransDataHelper().findLastTransData();

        // Copy 1 is the merchant copy, and as a reprint it also carries the *** REPRINT ***
        // banner.
        assertEquals(0, PrinterUtils.reprintTrans(activity, last, 1));
        List<String> merchant = ShadowPaxGLPage.takeLines();
        assertTrue(merchant.contains("*** REPRINT ***"));
        assertTrue(merchant.contains("SALE"));
        assertTrue(merchant.contains("CARD TYPE: VISA CREDIT"));
        assertTrue(merchant.contains("AMOUNT " + amount(1500)));
        assertTrue(merchant.contains("--- MERCHANT COPY ---"));
        // a card read without an EMV application name or AID prints them empty
        assertTrue(merchant.contains("APP NAME:"));
        assertTrue(merchant.contains("AID:"));

        // Copy 2 prints the customer copy of the same record.
        assertEquals(0, PrinterUtils.reprintTrans(activity, last, 2));
        assertTrue(printed("--- CUSTOMER COPY ---"));
    }

    @Test
    public void theDetailAndIssuerReportsTotalTheBatchByIssuer() {
        save(ETransType.SALE, "1000", visa, VISA_PAN);
        save(ETransType.SALE, "2500", master, MASTER_PAN);
        save(ETransType.CASH_ADVANCE, "700", master, MASTER_PAN);

        assertEquals(0, PrinterUtils.printDetailReport(activity));
        List<String> detail = ShadowPaxGLPage.takeLines();
        assertTrue(detail.contains("TRANSACTION HISTORY DETAIL"));
        assertTrue(detail.contains("VISA CHIP"));
        assertTrue(detail.contains("MASTERCARD CHIP"));
        assertTrue(detail.contains("*** END OF TRANSACTION DETAIL ***"));
        assertTrue(detail.contains("GRAND TOTAL"));

        assertEquals(0, PrinterUtils.printCardIssuerList(activity));
        List<String> issuers = ShadowPaxGLPage.takeLines();
        // The MASTERCARD block runs from its heading up to the VISA heading and the VISA block to
        // the end; subList throws if a heading is missing or the two appear in the other order.
        List<String> masterBlock = issuers.subList(issuers.indexOf("CARD TYPE: MASTERCARD"),
                issuers.indexOf("CARD TYPE: VISA"));
        assertTrue(hasRow(masterBlock, "SALE 001", 2500));
        assertTrue(hasRow(masterBlock, "CASH ADVANCE 001", 700));
        // MASTER has two records, 2500 + 700, so its total row reads 002 and 3200; VISA has one
        // record, 001 and 1000.
        assertTrue(hasRow(masterBlock, "TOTAL 002", 3200));
        assertTrue(hasRow(issuers.subList(issuers.indexOf("CARD TYPE: VISA"), issuers.size()), "TOTAL 001", 1000));

        for (Issuer issuer : new Issuer[]{visa, master}) {
            // Both issuers are stored with their issuer-report flag off.
            issuer.setIsEnableIssuerReport(false);
            GreendaoHelper.getIssuerHelper().update(issuer);
        }
        // Clears greenDAO's session cache so the next report loads the updated issuers from the
        // database rather than reusing entities already in memory.
        DaoManager.getInstance().getDaoSession().clear();
        // With no issuer enabled for the report, the issuer list returns -64 instead of printing.
        assertEquals(-64, PrinterUtils.printCardIssuerList(activity));
    }

    @Test
    public void withNoRecordsTheReportsGiveNoTransaction() {
        // With an empty database all four reports return -15, whose message is No transactions,
        // and print nothing.
        assertEquals(-15, PrinterUtils.printDetailReport(activity));
        assertEquals(-15, PrinterUtils.printCardIssuerList(activity));
        assertEquals(-15, PrinterUtils.printErrorDetailsReport(activity));
        assertEquals(-15, PrinterUtils.printLastTransTotal(activity));
        assertEquals("No transactions", TransResultUtils.getMessage(-15));
        assertTrue(ShadowPaxGLPage.takeLines().isEmpty());
    }

    @Test
    public void theErrorReportListsEachFailedTransactionWithTheHostsAnswer() {
        GreendaoHelper.getFailTransHelper().insert(new FailTrans(null, "20250131120000", 1, VISA_PAN,
                "3012", "SALE", "1500", "VISA", "51"));

        assertEquals(0, PrinterUtils.printErrorDetailsReport(activity));
        List<String> lines = ShadowPaxGLPage.takeLines();
        // The failed sale prints its type and amount, the issuer with its response code, and the
        // response text for code 51.
        assertTrue(lines.contains("SALE " + amount(1500)));
        assertTrue(lines.contains("VISA RESPONSE CODE: 51"));
        assertTrue(lines.contains("RESPONSE: Insufficient funds"));
    }

    @Test
    public void theSettlementReportPrintsTheBatchTotalsOrFailsWithThePrinter() {
        save(ETransType.SALE, "1000", visa, VISA_PAN);
        save(ETransType.SALE, "2000", master, MASTER_PAN);
        TransTotal total = GreendaoHelper.getTransTotalHelper().calcTotal();
        // The settlement date is set by hand on the calculated total; sales of 1000 and 2000 give
        // the row Sale 002 with 3000, and a first print carries no reprint banner.
        total.setDateTime("20250131180000");

        assertEquals(0, PrinterUtils.printSettle(activity, total));
        List<String> lines = ShadowPaxGLPage.takeLines();
        assertTrue(lines.contains("SETTLEMENT REPORT"));
        assertFalse(lines.contains("*** REPRINT ***"));
        assertTrue(hasRow(lines, "Sale 002", 3000));

        // Only the build manufacturer changes before the second call, so the -1 comes from that
        // switch alone, with the same total.
        ShadowBuild.setManufacturer("PAX");
        assertEquals("a terminal whose printer cannot be reached", -1, PrinterUtils.printSettle(activity, total));
    }

    @Test
    public void theKcvSlipShowsTheKeysCheckValuesAndTheLogonSlipItsSuccess() throws Exception {
        byte[] key = new byte[16];
        // A TMK is written at index 1 and then a TPK; with argument 0 the slip prints their check
        // values, and with argument 1 the logon success line.
        PedHelper.writeTMK(1, key);
        PedHelper.writeTPK(key, null);

        assertEquals(0, PrinterUtils.printTransKcv(activity, 0));
        List<String> lines = ShadowPaxGLPage.takeLines();
        assertTrue(lines.contains("TMK KCV: 8CA64D"));
        assertTrue(lines.contains("TPK KCV: 8CA64D"));

        assertEquals(0, PrinterUtils.printTransKcv(activity, 1));
        assertTrue(printed("LOGON SUCCESSFUL"));
    }

    @Test
    public void theAppInfoReceiptShowsTheTerminalsSims() {
        // Only two keys are filled, and the receipt must still print with the other entries
        // absent, showing both of the values given.
        Map<String, String> appInfo = new HashMap<>();
        appInfo.put("sim1OperatorName", "OPERATOR ONE");
        appInfo.put("activeSimMsisdn", "8801700000000");

        assertEquals(0, PrinterUtils.printAppInfo(activity, appInfo));
        List<String> lines = ShadowPaxGLPage.takeLines();
        assertTrue(lines.contains("APPLICATION INFO"));
        assertTrue(lines.stream().anyMatch(line -> line.contains("OPERATOR ONE")));
        assertTrue(lines.stream().anyMatch(line -> line.contains("8801700000000")));
    }
}
