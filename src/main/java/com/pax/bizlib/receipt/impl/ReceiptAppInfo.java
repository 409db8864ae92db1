/*
 * Builds a bitmap receipt that lists merchant, terminal, application, device and SIM details.
 * call() gets its values from three places: merchant and terminal settings from shared
 * preferences, device and version facts from ReceiptHelper and BaseApplication, and SIM and
 * network facts from the caller's map. Each row goes onto one IPage, in the order it is added,
 * because that order is the print order from top to bottom. Only after every row is added is the
 * page rendered once into a bitmap 384 pixels wide.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.bizlib.receipt.utils.SlipLogo;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.FontCache;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Implements Func2, so a caller can invoke it as a function that turns a Context and a string map
 * into a Bitmap. The map must not be null, because every SIM and network row calls get on it. A
 * missing or empty key only changes the printed fallback text.
 */
public class ReceiptAppInfo implements Func2<Context, Map<String, String>, Bitmap> {

    /**
     * Font sizes passed to setFontSize for units. The section title sets 25 directly, which equals
     * FONT_BIG.
     */
    private static final int FONT_SMALLER = 15;
    private static final int FONT_SMALL = 17;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_BIG = 25;

    @Override
    public Bitmap call(Context context, Map<String, String> appInfo) {

        // Settings are read through the application context, not the context passed in. The passed
        // context is used only to build the GL page.
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        // Basic initializations
        PaxGLPage paxGLPage = new PaxGLPage(context);
        // The line spacing and typeface are set before any line is added, so every row below is
        // built on this configured page.
        IPage page = paxGLPage.createPage();
        page.adjustLineSpace(0);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
        // Add logo
        SlipLogo.addLogo(sp, page);
        // Add merchant name
        page.addLine().addUnit(page.createUnit()
                .setText(sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME)))
                .setFontSize(FONT_BIG).setTextStyle(1).setGravity(Gravity.CENTER));
        // Add address lines below the merchant name

        String address1 = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        // TextUtils.isEmpty is true for both null and "", so an address setting that is missing or
        // blank adds no row, and the header leaves no gap. The same check guards each of the four
        // address settings.
        if (!TextUtils.isEmpty(address1)) {
            page.addLine().addUnit(page.createUnit()
                    .setText(address1)
                    .setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }

        String address2 = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(address2)) {
            page.addLine().addUnit(page.createUnit()
                    .setText(address2)
                    .setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }
        String address3 = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(address3)) {
            page.addLine().addUnit(page.createUnit()
                    .setText(address3)
                    .setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }
        String address4 = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(address4)) {
            page.addLine().addUnit(page.createUnit()
                    .setText(address4)
                    .setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }

        // The printed date and time come from the current clock when the receipt is built, not
        // from any stored value.
        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);

        ReceiptHelper.addMidTidSection(sp, page);
        ReceiptHelper.addBatchHostSection(sp, page);

        // A unit holding a single space makes an empty spacer row between the header block and the
        // application section.
        page.addLine().addUnit(page.createUnit().setText(" "));

        // Add application info title
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_application_info))
                .setTextStyle(1).setFontSize(25).setGravity(Gravity.CENTER));
        // A solid rule sits under the section title. The sections below are split by dotted rules
        // and closed by another solid rule.
        ReceiptHelper.addBlackLine(page);
        // App name
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_name))
                .setWeight(1.5f)
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(sp.getString(ResourceUtil.getString(R.string.BANK_NAME), "ADN"))
                .setGravity(Gravity.RIGHT)
                .setWeight(3.5f)
                .setTextStyle(1)
                .setFontSize(FONT_SMALL)
        );
        // App version
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_version))
                .setGravity(Gravity.LEFT)
                .setWeight(1.5f)
                .setTextStyle(1)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(ReceiptHelper.getFormattedAppVersion(BaseApplication.getVersion()))
                .setGravity(Gravity.RIGHT)
                .setWeight(3.5f)
                .setTextStyle(1)
                .setFontSize(FONT_SMALL));
        //App last install time and release date
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        // The input pattern reads a 12-hour clock with an AM/PM marker, and the output pattern
        // prints a 24-hour clock with a two-digit year. For example, an input time of 03:04:05 PM
        // is printed as 15:04:05.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.US);
        String releaseDate, installationDate;
        try {
            // Only parsing this fixed literal can throw a ParseException. Formatting the install
            // time cannot reach the catch block.
            Date date = inputFormat.parse("09-03-2025 10:51:32 AM");

            releaseDate = outputFormat.format(date);

            Date d = new Date();
            // setTime takes milliseconds since the epoch, and outputFormat prints them in the
            // default time zone.
            d.setTime(BaseApplication.getLastInstallTime());
            installationDate = outputFormat.format(d);
        } catch (ParseException e) {
            // The checked exception is wrapped in an unchecked one, so call() needs no throws
            // clause, and a failed parse aborts the whole receipt instead of printing blank dates.
            throw new RuntimeException(e);
        }
        // Weights of 2.0 and 2.0 split this row equally, so the label and the date each get half
        // of the line.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_release_date_time))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setWeight(2.0f)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(releaseDate)
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setWeight(2f)
                .setFontSize(FONT_SMALL));

        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_instal_date_time))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setWeight(2.0f)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(installationDate)
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setWeight(2f)
                .setFontSize(FONT_SMALL));

        // Dotted rules bracket the OS version row.
        ReceiptHelper.addDottedLine(page);
        // OS version
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_os_version))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setWeight(1.8f)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(ReceiptHelper.getOsVersion())
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setWeight(3.2f)
                .setFontSize(FONT_SMALL));
        // In the POS model row, the model value is printed at FONT_MIDDLE, larger than its
        // FONT_SMALL label, and both units are centred vertically so their differing heights line
        // up.
        ReceiptHelper.addDottedLine(page);

        // POS model and serial number

        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_pos_model))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(ReceiptHelper.getDeviceModel())
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                .setFontSize(FONT_MIDDLE));

        // The serial number row sets no weights on its units.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_pos_serial_no))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setFontSize(FONT_SMALL))
                .addUnit(page.createUnit().setText(ReceiptHelper.getSerialNumber())
                        .setTextStyle(1)
                        .setGravity(Gravity.RIGHT)
                        .setFontSize(FONT_SMALL));

        // SIM INFO
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_sim_1_operator))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(TextUtils.isEmpty(appInfo.get("sim1OperatorName")) ? "No SIM" : appInfo.get("sim1OperatorName"))
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setFontSize(FONT_SMALL));

        // Weights of 2.1 and 2.9 sum to 5.0. That gives the label 42 percent of the row and leaves
        // 58 percent for the longer serial number. When the key is absent or empty, "No SIM" is
        // printed instead.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_sim_1_serial_no))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setWeight(2.1f)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(TextUtils.isEmpty(appInfo.get("sim1SerialNumber")) ? "No SIM" : appInfo.get("sim1SerialNumber"))
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setWeight(2.9f)
                .setFontSize(FONT_SMALL)
        );

        // The second SIM row uses the same fallback, so a terminal with one SIM prints "No SIM"
        // for sim2OperatorName.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_sim_2_operator))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(TextUtils.isEmpty(appInfo.get("sim2OperatorName")) ? "No SIM" : appInfo.get("sim2OperatorName"))
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setFontSize(FONT_SMALL));

        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_sim_2_serial_no))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setWeight(2.1f)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(TextUtils.isEmpty(appInfo.get("sim2SerialNumber")) ? "No SIM" : appInfo.get("sim2SerialNumber"))
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setWeight(2.9f)
                .setFontSize(FONT_SMALL)
        );
        // The MSISDN row reads the activeSimMsisdn key and falls back to "No SIM" when it is
        // missing.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_sim_msisdn))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(TextUtils.isEmpty(appInfo.get("activeSimMsisdn")) ? "No SIM" : appInfo.get("activeSimMsisdn"))
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setFontSize(FONT_SMALL));

        // The terminal IP row also prints "No SIM" when terminalPrimaryIp is missing or empty.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_terminal_ip))
                .setTextStyle(1)
                .setGravity(Gravity.LEFT)
                .setFontSize(FONT_SMALL)).addUnit(page.createUnit()
                .setText(TextUtils.isEmpty(appInfo.get("terminalPrimaryIp")) ? "No SIM" : appInfo.get("terminalPrimaryIp"))
                .setTextStyle(1)
                .setGravity(Gravity.RIGHT)
                .setFontSize(FONT_SMALL)
        );

        //EMI Tenures

        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_EMI))) {
            // The EMI block is added only when the TRANS_HIDE_EMI preference reads true. Its
            // dotted rule is inside the if, so when the block is skipped no extra separator is
            // printed either.
            ReceiptHelper.addDottedLine(page);
            // Weights of 2.7 and 2.5 sum to 5.2, so the label takes about 52 percent of the row.
            // An empty or missing tenureList prints "No Tenure Selected".
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_emi_tenures))
                            .setTextStyle(1)
                            .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                            .setWeight(2.7f)
                            .setFontSize(FONT_SMALL))
                    .addUnit(page.createUnit().setText(TextUtils.isEmpty(appInfo.get("tenureList")) ? "No Tenure Selected" : appInfo.get("tenureList"))
                            .setTextStyle(1)
                            .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                            .setWeight(2.5f)
                            .setFontSize(FONT_SMALL)
                    );
        }
        // A solid rule closes the receipt, matching the one under the section title.
        ReceiptHelper.addBlackLine(page);
        // A newline unit adds a blank row after the closing rule, so the last printed content does
        // not end right at the bitmap's bottom edge.
        page.addLine().addUnit(page.createUnit().setText("\n"));
        // Rendering happens only here, after all rows are added. The row weights above divide this
        // 384-pixel width between their units.
        return paxGLPage.pageToBitmap(page, 384);
    }
}
