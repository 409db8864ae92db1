/*
 * Static builders that append standard receipt rows to an IPage: date and time, merchant and
 * terminal codes, batch number, host name, and divider images. It also holds lookups that receipt
 * code uses: terminal serial number, model and OS version from the device layer, issuer display
 * names, app version text, card type by PAN, and digit grouping. Each add method appends new lines
 * at the end of the page, so callers set the row order by the order of their calls. Labels come
 * from string resources, and values come from SharedPrefUtil unless a TransData or TransTotal is
 * passed.
 */
package com.pax.bizlib.receipt.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.neptune.Sdk;

import java.util.Map;

/**
 * Has no instance state; every method is static.
 */
public class ReceiptHelper {
    /**
     * FONT_MIDDLE is used for most data rows, and FONT_BIG is set on the divider units.
     */
    private static final int FONT_BIG = 25;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_SMALL = 17;

    /**
     * Date and time are both reformatted from the same stored yyyyMMddHHmmss string into
     * dd/MM/yyyy on the left and HH:mm:ss on the right.
     */
    public static void addDateTimeSectionFromTD(SharedPrefUtil sp, IPage page, TransData transData) {
        String date = ConvertUtils.convert(transData.getDateTime(), "yyyyMMddHHmmss", "dd/MM/yyyy");
        String time = ConvertUtils.convert(transData.getDateTime(), "yyyyMMddHHmmss", "HH:mm:ss");
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_date) + date).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_time) + time).setFontSize(FONT_MIDDLE).setGravity(Gravity.RIGHT));
    }

    /**
     * Same layout as addDateTimeSectionFromTD, but takes the timestamp from a TransTotal.
     */
    public static void addDateTimeSectionFromTT(SharedPrefUtil sp, IPage page, TransTotal transTotal) {
        String date = ConvertUtils.convert(transTotal.getDateTime(), "yyyyMMddHHmmss", "dd/MM/yyyy");
        String time = ConvertUtils.convert(transTotal.getDateTime(), "yyyyMMddHHmmss", "HH:mm:ss");
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_date) + date).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_time) + time).setFontSize(FONT_MIDDLE).setGravity(Gravity.RIGHT));
    }

    /**
     * The current time is read twice, once for each unit, so the date and the time come from
     * separate clock reads.
     */
    public static void addDateTimeSectionFromCurrentDT(IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_date) + ConvertUtils.convertCurrentTime("dd/MM/yyyy")).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_time) + ConvertUtils.convertCurrentTime("HH:mm:ss")).setFontSize(FONT_MIDDLE).setGravity(Gravity.RIGHT));
    }

    /**
     * Merchant and terminal IDs share one row, and the merchant unit has the larger weight (.25
     * against .15).
     */
    public static void addMidTidSection(SharedPrefUtil sp, IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_merchant_code) + sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_ID))).setFontSize(FONT_MIDDLE).setWeight(.25f).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_terminal_code) + sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID))).setFontSize(FONT_MIDDLE).setWeight(.15f).setGravity(Gravity.RIGHT));
    }

    /**
     * The batch number is the stored BATCH_NO value, passed to getPaddedNumber with a width of 6.
     */
    public static void addBatchSection(SharedPrefUtil sp, IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_batch_num_colon) + ConvertUtils.getPaddedNumber(sp.getInt(ResourceUtil.getString(R.string.BATCH_NO)), 6)).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT));
    }

    /**
     * Pairs the stored batch number with the transaction's invoice number, which is shown bold on
     * the right and also uses width 6.
     */
    public static void addBatchInvoiceSection(SharedPrefUtil sp, IPage page, TransData transData) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_batch_num_colon) + ConvertUtils.getPaddedNumber(sp.getInt(ResourceUtil.getString(R.string.BATCH_NO)), 6)).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_invoice_no) + ConvertUtils.getPaddedNumber(transData.getInvoiceNo(), 6)).setFontSize(FONT_MIDDLE).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT));
    }

    /**
     * The host name falls back to the literal "HOST" when the HOST_NAME lookup yields its default.
     */
    public static void addBatchHostSection(SharedPrefUtil sp, IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_batch_num_colon) + ConvertUtils.getPaddedNumber(sp.getInt(ResourceUtil.getString(R.string.BATCH_NO)), 6)).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_host) + sp.getString(ResourceUtil.getString(R.string.HOST_NAME), "HOST")).setFontSize(FONT_MIDDLE).setGravity(Gravity.RIGHT));
    }

    /**
     * Unlike addBatchHostSection, this takes the batch number from the TransTotal rather than from
     * the stored BATCH_NO value.
     */
    public static void addBatchHostSectionFromTransTotal(SharedPrefUtil sp, TransTotal transTotal, IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_batch_num_colon) + ConvertUtils.getPaddedNumber(transTotal.getBatchNo(), 6)).setFontSize(FONT_MIDDLE).setGravity(Gravity.LEFT))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_host) + sp.getString(ResourceUtil.getString(R.string.HOST_NAME), "HOST")).setFontSize(FONT_MIDDLE).setGravity(Gravity.RIGHT));
    }

    /**
     * Bold merchant code on its own left-aligned row, as an alternative to the shared row in
     * addMidTidSection.
     */
    public static void addMidSection(SharedPrefUtil sp, IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_merchant_code) + sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_ID))).setFontSize(FONT_MIDDLE).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT));
    }

    /**
     * Bold terminal code on its own right-aligned row.
     */
    public static void addTidSection(SharedPrefUtil sp, IPage page) {
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_terminal_code) + sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID))).setFontSize(FONT_MIDDLE).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT));
    }

    /**
     * The three divider helpers differ only in which drawable is converted to a bitmap and centred
     * on its own line.
     */
    public static void addBlackLine(IPage page) {
        page.addLine().addUnit(page.createUnit().setBitmap(ConvertUtils.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.divider_line))).setFontSize(FONT_BIG).setGravity(Gravity.CENTER));
    }

    public static void addBlackLineLight(IPage page) {
        page.addLine().addUnit(page.createUnit().setBitmap(ConvertUtils.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.divider_line_light))).setFontSize(FONT_BIG).setGravity(Gravity.CENTER));
    }

    public static void addDottedLine(IPage page) {
        page.addLine().addUnit(page.createUnit().setBitmap(ConvertUtils.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.divider_line_dotted))).setFontSize(FONT_BIG).setGravity(Gravity.CENTER));
    }

    /**
     * Only the exact name MASTER is widened to MASTERCARD; every other issuer name is returned
     * unchanged.
     */
    public static String getIssuerNameFI(Issuer issuer) {
        if (issuer.getName().equals("MASTER")) {
            return "MASTERCARD";
        }
        return issuer.getName();
    }

    /**
     * Same mapping as getIssuerNameFI, but it takes the name as a string.
     */
    public static String getIssuerNameFIN(String issuerName) {
        if (issuerName.equals("MASTER")) {
            return "MASTERCARD";
        }
        return issuerName;
    }

    /**
     * Each terminal-info getter queries the device again and turns a null or empty value into an
     * empty string, so callers never receive null.
     */
    public static String getSerialNumber() {
        String sn = getTerminalInfo().get(ETermInfoKey.SN);
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public static String getDeviceModel() {
        String model = getTerminalInfo().get(ETermInfoKey.MODEL);
        return TextUtils.isEmpty(model) ? "" : model;
    }

    public static String getOsVersion() {
        String os = getTerminalInfo().get(ETermInfoKey.AP_VER);
        return TextUtils.isEmpty(os) ? "" : os;
    }

    /**
     * Goes to the device layer on every call; nothing is cached here.
     */
    public static Map<ETermInfoKey, String> getTerminalInfo() {
        return Sdk.getInstance().getDal(BaseApplication.getAppContext()).getSys().getTermInfo();
    }

    public static void addEndingBreakLine(IPage page) {
        String deviceModel = ReceiptHelper.getDeviceModel();
        // Because getDeviceModel never returns null, this string switch never sees null. A99 gets
        // two newlines, and A910S and every other model get one.
        switch (deviceModel) {
            case "A99":
                page.addLine().addUnit(page.createUnit().setText("\n\n"));
                break;
            case "A910S":
                page.addLine().addUnit(page.createUnit().setText("\n"));
                break;
            default:
                page.addLine().addUnit(page.createUnit().setText("\n"));
                break;
        }
    }

    /**
     * Uses the same model split with one extra newline each: three on A99 and two on all other
     * models.
     */
    public static void addEndingBreakLine2(IPage page) {
        String deviceModel = ReceiptHelper.getDeviceModel();
        switch (deviceModel) {
            case "A99":
                page.addLine().addUnit(page.createUnit().setText("\n\n\n"));
                break;
            case "A910S":
                page.addLine().addUnit(page.createUnit().setText("\n\n"));
                break;
            default:
                page.addLine().addUnit(page.createUnit().setText("\n\n"));
                break;
        }
    }

    /**
     * Takes the part before the first underscore. If it is three dot-separated numbers, a patch
     * shorter than three digits is kept as is, so 1.2.3_x gives 1.2.3. Otherwise the first two
     * patch digits are kept and the last becomes a label, so 1.2.345 gives 1.2.34 (Patch-5).
     */
    public static String getFormattedAppVersion(String versionName) {
        String[] parts = versionName.split("_");
        if (parts.length > 0) {
            String mainVersion = parts[0];
            // The regex ensures exactly three numeric parts, so indexes 0 to 2 below are always
            // present.
            if (mainVersion.matches("\\d+\\.\\d+\\.\\d+")) {
                String[] versionNumbers = mainVersion.split("\\.");
                String major = versionNumbers[0];
                String minor = versionNumbers[1];
                String patch = versionNumbers[2];
                if (patch.length() < 3) {
                    return String.format("%s.%s.%s", major, minor, patch);
                } else {
                    // For a patch of four or more digits, the digits between the first two and the
                    // last are dropped: 1234 becomes 12 with Patch-4.
                    String patchFormatted = "Patch-" + patch.charAt(patch.length() - 1);
                    return String.format("%s.%s.%s (%s)", major, minor, patch.substring(0, 2), patchFormatted);
                }
            }
        }
        // Any input whose main part does not match, including an empty string, is returned
        // unchanged.
        return versionName;
    }

    /**
     * fetch card type by pan
     * @param pan
     * @return card type
     */
    public static String getCardTypeFromPAN(String pan) {
        // The card type is read from whichever stored card range findCardRange returns for this
        // PAN.
        CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(pan);
        return cardRange.getCardType();
    }

    /**
     * formatter for displaying string with every 4 digit of spacing
     * @param input
     * @return formatted string
     */
    public static String formatStringWithSpaces(String input) {
        StringBuilder formattedString = new StringBuilder();
        // Existing spaces are removed first, so regrouping an already spaced string does not
        // double them: "1234 5678 90" and "1234567890" both become "1234 5678 90".
        input = input.replaceAll(" ", "");
        for (int i = 0; i < input.length(); i++) {
            // The check puts a space only before indexes that are non-zero multiples of four, so
            // the result never starts or ends with a space.
            if (i > 0 && i % 4 == 0) {
                formattedString.append(" "); // Add space every four characters
            }
            formattedString.append(input.charAt(i));
        }
        return formattedString.toString();
    }
}
