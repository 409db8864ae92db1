/*
 * Draws the settlement totals report as a bitmap. call builds the page from top to bottom: the
 * logo, an optional reprint banner, the merchant name and address lines from shared preferences,
 * and the title. ReceiptHelper then fills the date, MID/TID and batch sections from the
 * TransTotal. A table follows with one row for each transaction type enabled in preferences,
 * showing the type, a three-digit count from addZeroPadding, the currency label and the converted
 * amount. The report ends with a grand total row, a success banner, release date and version
 * lines, and a demo-mode notice when the communication type is demo.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.bizlib.receipt.utils.SlipLogo;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.FontCache;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * The String argument is the report title; call invokes equals and isEmpty on it, so a null title
 * throws.
 */
public class ReceiptTransTotal implements Func3<Context, TransTotal, String, Bitmap> {

    /**
     * The table uses two column sets with the same total weight of 9.8: headings use 4.0 + 1.8 +
     * 4.0, while data rows split the amount column into a 1.0 currency cell and a 3.0 number cell,
     * so both sets line up.
     */
    public static final float AMOUNT_WEIGHT = 4.0f;
    public static final float TRANS_TYPE_WEIGHT = 4.0f;
    public static final float COUNT_WEIGHT = 1.8f;
    public static final float AMOUNT_WEIGHT_TK = 1f;
    public static final float AMOUNT_WEIGHT_NUM = 3f;

    private static final int FONT_BIG = 25;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_SMALL = 17;

    /**
     * Both are reassigned at the start of every call and used only within it, so an instance holds
     * the state of the report it is currently drawing.
     */
    private PaxGLPage glPage;
    private IPage page;

    @Override
    public Bitmap call(Context context, TransTotal transTotal, String title) {
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        glPage = new PaxGLPage(context);
        page = glPage.createPage();

        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

        // The logo is added before any text, so it always heads the slip.
        SlipLogo.addLogo(sp, page);

        // When the title equals the last-total reprint string, a reprint banner is printed and the
        // title shown later is swapped for the settlement report string.
        String printLastTotal = ResourceUtil.getString(R.string.print_last_total);
        if (title.equals(printLastTotal)) {
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_print_again))
                    .setFontSize(FONT_BIG).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER));
            title = ResourceUtil.getString(R.string.print_settlement_report);
        }

        // The merchant name row is added even when the stored value is empty, unlike the address
        // rows below.
        page.addLine().addUnit(page.createUnit().setText(sp.getString(ResourceUtil.getString(com.pax.bizlib.R.string.TERMINAL_CONFIG_MERCHANT_NAME))).setFontSize(FONT_BIG).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER));

        // Each of the four address preferences gets a centred row only when it is non-empty, so
        // blank entries leave no gap.
        String addr;
        addr = sp.getString(ResourceUtil.getString(com.pax.bizlib.R.string.TERMINAL_CONFIG_ADDR_01));
        if (!TextUtils.isEmpty(addr))
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        addr = sp.getString(ResourceUtil.getString(com.pax.bizlib.R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(addr))
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        addr = sp.getString(ResourceUtil.getString(com.pax.bizlib.R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(addr))
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        addr = sp.getString(ResourceUtil.getString(com.pax.bizlib.R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(addr))
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));


        // An empty title skips the title row entirely.
        if (!title.isEmpty())
            page.addLine().addUnit(page.createUnit().setText(title).setTextStyle(Typeface.BOLD).setFontSize(FONT_BIG).setGravity(Gravity.CENTER));


        // These helpers append the date and time, MID/TID and batch/host sections in this order;
        // the date and time come from the TransTotal, not the clock.
        ReceiptHelper.addDateTimeSectionFromTT(sp, page, transTotal);

        ReceiptHelper.addMidTidSection(sp, page);

        ReceiptHelper.addBatchHostSectionFromTransTotal(sp, transTotal, page);

        // The label is the default currency's ISO 4217 code, with BDT shown as "TK " (trailing
        // space kept) and CNY shown as "RMB".
        String currencyCode = Currency.getInstance(CurrencyConverter.getDefCurrency()).getCurrencyCode();

        currencyCode = currencyCode.equals("BDT") ? "TK " : currencyCode;

        currencyCode = currencyCode.equals("CNY") ? "RMB" : currencyCode;

        //title
        ReceiptHelper.addBlackLine(page);
        // The heading row's Amount column spans weight 4.0, which matches the currency and number
        // cells of the rows below.
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_transaction))
                        .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(AMOUNT_WEIGHT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_count))
                        .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_amount))
                        .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT));
        ReceiptHelper.addBlackLine(page);

        // Each transaction-type row appears only when its preference reads true. The amount cell
        // removes every occurrence of currencyCode from the converted amount because the code has
        // its own cell; for BDT, only the exact text "TK " with the space is removed.
        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_SALE))) {
            //sale
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_sale))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(addZeroPadding(Long.toString(transTotal.getSaleTotalNum())))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit().setText(currencyCode)
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit().setText(
                            CurrencyConverter.convert(transTotal.getSaleTotalAmt()).replace(currencyCode,
                                    "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.END).setWeight(AMOUNT_WEIGHT_NUM));
            // The tip row sits inside the sale block: it prints only when sale rows print and
            // either sale tip or tip adjust is enabled.
            if (sp.getBoolean(ResourceUtil.getString(R.string.EDC_SUPPORT_SALE_TIP))
                    || sp.getBoolean(ResourceUtil.getString(R.string.EDC_SUPPORT_ADJUST_TIP))) {
                //tip
                page.addLine()
                        .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_tip))
                                .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setWeight(TRANS_TYPE_WEIGHT))
                        .addUnit(page.createUnit().setText(addZeroPadding(Long.toString(transTotal.getTipTotalNum())))
                                .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                        .addUnit(page.createUnit().setText(currencyCode)
                                .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                        .addUnit(page.createUnit().setText(
                                CurrencyConverter.convert(transTotal.getTipTotalAmt()).replace(currencyCode,
                                        "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.END).setWeight(AMOUNT_WEIGHT_NUM));

            }
        }

        // The cash advance row uses the same four-cell layout as the sale row, fed from the
        // cash-advance count and amount.
        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_CASH_ADVANCE))) {
            //cash advance
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_cash_advance))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(addZeroPadding(Long.toString(transTotal.getCashAdvanceTotalNum())))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit().setText(currencyCode)
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit().setText(
                            CurrencyConverter.convert(transTotal.getCashAdvanceTotalAmt()).replace(currencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.END).setWeight(AMOUNT_WEIGHT_NUM));

        }

        // The EMI sale row uses the same layout, fed from the EMI count and amount.
        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_EMI))) {
            //emi sale
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_emi_sale))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(addZeroPadding(Long.toString(transTotal.getEmiTotalNum())))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit().setText(currencyCode)
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit().setText(
                            CurrencyConverter.convert(transTotal.getEmiTotalAmt()).replace(currencyCode, ""))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.END).setWeight(AMOUNT_WEIGHT_NUM));

        }

        // The void row merges five void categories. The count is the sum of the sale,
        // auth-completion, auth, cash-advance and EMI void counts, and the amount is the negated
        // sum of their amounts; e.g. void amounts of 500 and 200 reach convert as -700.
        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_VOID))) {
            //void
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_void))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(addZeroPadding(Long.toString((transTotal.getSaleVoidTotalNum()
                                    + transTotal.getAuthCompVoidTotalNum()
                                    + transTotal.getAuthVoidTotalNum()
                                    + transTotal.getCashAdvanceVoidTotalNum()
                                    + transTotal.getEmiVoidTotalNum()))))
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit().setText(currencyCode)
                            .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit().setText(
                            CurrencyConverter.convert(-transTotal.getSaleVoidTotalAmt()
                                            - transTotal.getAuthCompVoidTotalAmt()
                                            - transTotal.getAuthVoidTotalAmt()
                                            - transTotal.getCashAdvanceVoidTotalAmt()
                                            - transTotal.getEmiVoidTotalAmt())
                                    .replace(currencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.END).setWeight(AMOUNT_WEIGHT_NUM));

        }

        //Total
        ReceiptHelper.addBlackLine(page);
        // The total row reads getAllTotalNum and getAllTotalAmt directly, so it does not depend on
        // which type rows were printed above.
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_amount_total))
                        .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setWeight(TRANS_TYPE_WEIGHT))
                .addUnit(page.createUnit().setText(addZeroPadding(Long.toString(transTotal.getAllTotalNum())))
                        .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                .addUnit(page.createUnit().setText(currencyCode)
                        .setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                .addUnit(page.createUnit().setText(
                        CurrencyConverter.convert(transTotal.getAllTotalAmt()).replace(currencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.END).setWeight(AMOUNT_WEIGHT_NUM));

        ReceiptHelper.addBlackLine(page);
        // The success banner is printed on every report, reprints included.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.settlement_success))
                .setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setFontSize(FONT_BIG));

        //version
        ReceiptHelper.addBlackLine(page);
        // The release line shows the last install time as dd/MM/yyyy with a US locale, so digits
        // and separators do not change with the device language.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date curDate = new Date();
        curDate.setTime(BaseApplication.getLastInstallTime());
        page.addLine()
                .addUnit(page.createUnit().setText(
                        ResourceUtil.getString(R.string.app_release) + ": " + simpleDateFormat
                                .format(curDate))
                        .setGravity(Gravity.CENTER).setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE));
        // The version line shows the app version after ReceiptHelper formats it.
        page.addLine()
                .addUnit(page.createUnit().setText(
                        ResourceUtil.getString(R.string.app_version_no) + ": " +
                                ReceiptHelper.getFormattedAppVersion(BaseApplication.getVersion()))
                        .setGravity(Gravity.CENTER).setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE));
        ReceiptHelper.addBlackLine(page);
        // A second SharedPrefUtil on the same application context reads the communication type,
        // and a match with the demo string adds a demo-mode row.
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(BaseApplication.getAppContext());
        String comType = sharedPrefUtil.getString(ResourceUtil.getString(R.string.COMM_TYPE));
        if (ResourceUtil.getString(R.string.demo).equals(comType)) {
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.demo_mode))
                            .setGravity(Gravity.CENTER));
        }

        // A trailing newline row leaves blank feed space before the page is rendered 384 pixels
        // wide.
        page.addLine().addUnit(page.createUnit().setText("\n"));
        return glPage.pageToBitmap(page, 384);
    }

    /**
     * Left-pads a decimal string with zeros to three characters: "7" becomes "007", "42" becomes
     * "042", "1234" stays as it is, and an empty string gives "000".
     */
    public static String addZeroPadding(String input) {
        int length = input.length();
        int numberOfZerosToAdd = 3 - length;
        if (numberOfZerosToAdd > 0) {
            StringBuilder zerosBuilder = new StringBuilder();
            for (int i = 0; i < numberOfZerosToAdd; i++) {
                zerosBuilder.append("0");
            }
            return zerosBuilder.toString() + input;
        } else {
            return input;
        }
    }
}
