/*
 * Renders a version-information slip as one Bitmap. Each call takes a context and an ordered map
 * of labels to values. It builds a PaxGLPage headed by the terminal's stored merchant settings,
 * then adds one row per map entry. The header rows come from SharedPrefUtil and the shared
 * ReceiptHelper and SlipLogo builders, so the top of this slip matches other receipts, and only
 * the map varies between calls.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Router function object that holds no fields; each call builds a fresh page, so nothing carries
 * over between calls.
 */
public class ReceiptVersionInfo implements Func2<Context, LinkedHashMap<String, String>, Bitmap> {
    /**
     * Font sizes for this slip: FONT_BIG for the merchant name and title, FONT_SMALL for the
     * address lines and version rows.
     */
    private static final int FONT_BIG = 25;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_SMALL = 17;
    private static final int FONT_SMALLER = 15;

    @Override
    public Bitmap call(Context context, LinkedHashMap<String, String> versionInfo) {
        // Settings are read through the application context, while the page itself is built on the
        // caller's context.
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        PaxGLPage glPage = new PaxGLPage(context);
        IPage page = glPage.createPage();
        // Line spacing and the Roboto-Black typeface are set on the page before any unit is added.
        page.adjustLineSpace(0);
        Typeface typeface = FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext());
        page.setTypeFace(typeface);

        // The logo step runs first so that any enabled logo sits above the merchant name.
        SlipLogo.addLogo(sp, page);

        // The merchant name row is added without an emptiness check, unlike the four address rows
        // below.
        page.addLine().addUnit(page.createUnit().setText(sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME))).setFontSize(FONT_BIG).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER));
        String temp = "";
        // Each address row is added only when its stored string is non-empty, so a terminal with
        // two configured lines prints two rows and leaves no blank gaps.
        temp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        if (!TextUtils.isEmpty(temp)) {
            page.addLine().addUnit(page.createUnit().setText(temp).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        temp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(temp)) {
            page.addLine().addUnit(page.createUnit().setText(temp).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        temp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(temp)) {
            page.addLine().addUnit(page.createUnit().setText(temp).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        temp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(temp)) {
            page.addLine().addUnit(page.createUnit().setText(temp).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        //DT
        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);

        ReceiptHelper.addMidTidSection(sp, page);
        ReceiptHelper.addBatchHostSection(sp, page);

        //spacing
        page.addLine().addUnit(page.createUnit().setText(" "));

        // The bold title and the divider under it separate the header from the version rows.
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_version_info)).setTextStyle(Typeface.BOLD).setFontSize(FONT_BIG).setGravity(Gravity.CENTER));
        ReceiptHelper.addBlackLine(page);

        // credit entries get a dotted separator and a single "key: value" line
        for (Map.Entry<String, String> entry : versionInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // The match is exact and case-sensitive; a key spelled any other way falls through to
            // the two-column layout.
            if (key.equals("Developed By") || key.equals("Powered By")) {
                ReceiptHelper.addDottedLine(page);
                page.addLine().addUnit(page.createUnit().setText(key + ": " + value).setWeight(2).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setFontSize(FONT_SMALL));
                continue;
            }

            // Other entries print as a left-aligned key and a right-aligned value, each with
            // weight 2 on the same line.
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(key)
                            .setWeight(2)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setFontSize(FONT_SMALL))
                    .addUnit(page.createUnit()
                            .setText(value)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(2)
                            .setTextStyle(Typeface.BOLD)
                            .setFontSize(FONT_SMALL));
        }
        ReceiptHelper.addBlackLine(page);

        // The amount of trailing blank space depends on the device model the terminal reports.
        ReceiptHelper.addEndingBreakLine(page);

        // Converts the finished page into the returned Bitmap.
        return glPage.pageToBitmap(page, 384);
    }
}
