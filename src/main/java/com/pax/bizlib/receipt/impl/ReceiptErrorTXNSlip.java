/*
 * Renders a failed-transaction slip as a single bitmap. The only method, call, builds one page
 * from top to bottom. It starts with the logo and merchant header read from shared preferences,
 * then the current date and time and the MID/TID section. Next come a type label with the
 * formatted amount, the batch number and the masked card number. A "transaction failed" block
 * framed by separator lines follows, with the caller's rspMsg shown only when the transaction
 * carries a response code. The page is rasterised at width 384 and returned as a one-element list.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.bizlib.receipt.utils.SlipLogo;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReceiptErrorTXNSlip implements Func3<Context, TransData, String, List<Bitmap>> {

    /**
     * Small is used for the header and batch lines; middle is used for the amount and card-number
     * lines.
     */
    private static final int FONT_SMALL = 17;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_BIG = 25;


    @Override
    public List<Bitmap> call(Context context, TransData transData, String rspMsg) {
        List<Bitmap> bitmaps = new ArrayList<>();
        IPage page;
        // The same pagePax that creates the page must also convert it at the end, so it is kept
        // alongside page.
        PaxGLPage pagePax = new PaxGLPage(context);
        page = pagePax.createPage();
        String temp;

        SharedPrefUtil spUtil = new SharedPrefUtil(BaseApplication.getAppContext());

        SlipLogo.addLogo(spUtil, page);

        page.addLine().addUnit(page.createUnit().setText(spUtil.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME))).setFontSize(FONT_SMALL)
                .setGravity(Gravity.CENTER));

        // Up to four address lines are printed, each only if non-empty. TextUtils.isEmpty treats
        // both null and "" as empty, so no blank lines appear.
        String addr = spUtil.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }

        addr = spUtil.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }

        addr = spUtil.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }

        addr = spUtil.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(Gravity.CENTER));
        }
        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);

        ReceiptHelper.addMidTidSection(spUtil, page);

        // Any status other than NORMAL is appended to the label in parentheses after the
        // transaction name. NORMAL adds nothing.
        TransData.ETransStatus transStatus = transData.getTransState();
        if (transStatus.equals(TransData.ETransStatus.NORMAL)) {
            temp = "";
        } else {
            temp = " (" + transStatus.toString() + ")";
        }

        // If enumValue yields null, requireNonNull on the next line throws NullPointerException,
        // and rendering stops.
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());

        String type = Objects.requireNonNull(transType).getTransName() + temp;
        ETransType origTransType = ConvertUtils.enumValue(ETransType.class, transData.getOrigTransType());

        // A void is labelled from its original type. A void of an offline send gets a fixed
        // string, and any other void gets the void name plus the original type. If the original
        // was adjusted, that result is replaced by the void name plus the tip-adjust text. The
        // status suffix is dropped on all void paths.
        if (transData.getTransType().equals(ETransType.VOID.name()) && origTransType != null) {
            if (origTransType == ETransType.OFFLINE_TRANS_SEND) {
                type = ResourceUtil.getString(R.string.receipt_void_offline);
            } else {
                type = String.format("%s %s", transType.getTransName(), origTransType.toString());
            }

            if (TransData.ETransStatus.ADJUSTED.equals(transData.getOrigTransState())) {
                type = String.format("%s %s", transType.getTransName(),
                        ResourceUtil.getString(R.string.receipt_tip_adjust));
            }
        } else if (transType == ETransType.ADJUST || (transType == ETransType.SALE && transStatus.equals(TransData.ETransStatus.ADJUSTED))) {
            type = ResourceUtil.getString(R.string.receipt_tip_adjust);
        } else if (transType == ETransType.SALE_COMPLETE) {
            type = ResourceUtil.getString(R.string.receipt_preauth_completed);
        }

        // getAmount must hold a decimal integer string, otherwise Long.parseLong throws
        // NumberFormatException. Weight 2 is passed to setWeight for this line.
        page.addLine()
                .addUnit(page.createUnit()
                .setText(type + ": " + CurrencyConverter
                        .convertAmount(Long.parseLong(transData.getAmount()), true))
                .setGravity(Gravity.LEFT).setFontSize(FONT_MIDDLE).setWeight(2));


        // The batch number is padded to width 6 before printing.
        String paddedBatchNo = ConvertUtils.getPaddedNumber(transData.getBatchNo(), 6);
        page.addLine()
                .addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_batch_num) + paddedBatchNo).setFontSize(FONT_SMALL));


        // The PAN is masked using the pattern stored under the PAN_MASK_MC preference key.
        page.addLine()
                .addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_card_no) + PanUtils.maskCardNo(transData.getPan(), spUtil.getString(ResourceUtil.getString(R.string.PAN_MASK_MC)))).setFontSize(FONT_MIDDLE));

        page.addLine()
                .addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_long_sign_line)).setGravity(Gravity.CENTER));


        page.addLine()
                .addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_transaction_failed)).setWeight(2)
                .setTextStyle(Typeface.BOLD)
                .setGravity(Gravity.CENTER));

        // Both the message line and the code line depend only on the response code being non-null.
        // rspMsg itself is printed unchecked.
        if (transData.getResponseCode() != null) {
            page.addLine()
                    .addUnit(page.createUnit().setText(rspMsg).setGravity(Gravity.CENTER));

            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_response_code) + transData.getResponseCode()).setGravity(Gravity.CENTER));
        }

        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_long_sign_line)).setGravity(Gravity.CENTER));

        // Adds a trailing newline unit after the closing separator.
        page.addLine()
                .addUnit(page.createUnit().setText("\n"));
        // The whole slip is rendered at width 384 into one bitmap, so the list always holds
        // exactly one element.
        bitmaps.add(pagePax.pageToBitmap(page,384));
        return bitmaps;
    }

}
