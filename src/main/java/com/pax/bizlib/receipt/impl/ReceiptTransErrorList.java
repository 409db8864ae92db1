/*
 * Renders a list of failed transactions into receipt bitmaps for printing. call resets the shared
 * bitmaps, glPage and page fields, then generateTitleView draws the header and renders it as the
 * first bitmap. Each transaction adds five rows to the current page. A new page starts every six
 * transactions and is rendered once six are placed or the list ends. A closing page is always
 * rendered last, so the result holds a header bitmap, one bitmap per group of up to six
 * transactions, and a footer bitmap.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pax.bizlib.R;
import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.bizlib.receipt.utils.SlipLogo;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.FontCache;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the router's Func3 interface. It takes a context, the failed transactions, and a map
 * from response code to message text, and returns the rendered pages in print order.
 */
public class ReceiptTransErrorList implements Func3<Context, List<FailTrans>, Map<String,String>,List<Bitmap>> {
    public static final float COUNT_WEIGHT = 1.8f;
    public static final float TRANS_TYPE_WEIGHT = 4f;
    public static final float AMOUNT_WEIGHT = 4f;
    private static final int FONT_SMALL = 17;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_BIG = 25;
    /**
     * Created once when the class loads, using the application context rather than the context
     * passed to call. It supplies the mask flags, the merchant details and the logo settings.
     */
    private static SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
    /**
     * These three fields are shared by call and generateTitleView. call must assign all of them
     * before the title method runs, because that method draws on page and appends to bitmaps. Each
     * call creates a new list, so a list already returned is not changed by later calls.
     */
    private List<Bitmap> bitmaps;
    private PaxGLPage glPage;
    private IPage page;
    @Override
    public List<Bitmap> call(Context context, List<FailTrans> failTransList, Map<String,String> respList) {
        bitmaps = new ArrayList<>();
        glPage = new PaxGLPage(context);
        page = glPage.createPage();
        // The header has to come first, since it renders the initial page into bitmaps[0].
        generateTitleView();
        String expDate;
        // Counts the transactions placed so far. It drives both the page breaks and the point
        // where each page is rendered.
        int offset = 0;
        int dataLen = failTransList.size();
        for(FailTrans failTrans: failTransList){
            // six transactions per page
            if((offset % 6) == 0){
                page = glPage.createPage();
                page.adjustLineSpace(-4);
                page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
            }
            offset++;

            // When the expiry-mask preference is on, a fixed masked text replaces the real date.
            // Otherwise the first two characters move after a slash, so "2512" becomes "12/25". A
            // null expiry prints as empty.
            if (sp.getBoolean(ResourceUtil.getString(R.string.EXP_MASK_DT))) {
                expDate = ResourceUtil.getString(R.string.receipt_exp_date_mask);
            } else {
                expDate = failTrans.getExpDate() == null ? "" :
                        failTrans.getExpDate().substring(2) + "/" + failTrans.getExpDate().substring(0, 2);
            }

            ReceiptHelper.addDottedLine(page);
            // First row: the card number, masked with the pattern from the PAN mask preference,
            // sits on the left and the expiry on the right. Gravity 3 and 5 equal the values of
            // Android's Gravity.LEFT and Gravity.RIGHT.
            page.addLine().addUnit(page.createUnit().setText(PanUtils
                    .maskCardNo(failTrans.getPan(),
                            sp.getString(ResourceUtil.getString(R.string.PAN_MASK_DT))))
                    .setFontSize(FONT_SMALL).setWeight(AMOUNT_WEIGHT).setGravity(3)
                    .setTextStyle(1))
                    .addUnit(page.createUnit().setText(expDate)
                            .setFontSize(FONT_SMALL).setWeight(AMOUNT_WEIGHT).setGravity(5)
                            .setTextStyle(1));

            // The stored amount string must parse as a long. A null or non-numeric value makes
            // parseLong throw, which stops the whole receipt.
            String amount = CurrencyConverter.convertAmount(Long.parseLong(failTrans.getAmount()), true);
            // Amounts longer than 12 characters take this branch. Both branches build the same
            // row: transaction type on the left and amount on the right, with the same font, style
            // and weights.
            if (amount.length() > 12) {
                page.addLine()
                    .addUnit(page.createUnit().setText(failTrans.getTransType())
                        .setGravity(3)
                        .setWeight(TRANS_TYPE_WEIGHT)
                        .setFontSize(FONT_SMALL).setTextStyle(1))
                    .addUnit(page.createUnit().setText(amount)
                        .setGravity(5)
                        .setWeight(AMOUNT_WEIGHT).setFontSize(FONT_SMALL).setTextStyle(1));
            } else {
                page.addLine()
                    .addUnit(page.createUnit().setText(failTrans.getTransType()).setFontSize(FONT_SMALL)
                        .setTextStyle(1).setGravity(3)
                        .setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(amount).setFontSize(FONT_SMALL).setTextStyle(1)
                        .setGravity(5)
                        .setWeight(AMOUNT_WEIGHT));
            }

            // The stored date-time is read in yyyyMMddHHmmss form and split into a day/month/year
            // date and an hour:minute:second time for the two columns.
            String date = ConvertUtils.convert(failTrans.getDateTime(), "yyyyMMddHHmmss", "dd/MM/yyyy");
            String time = ConvertUtils.convert(failTrans.getDateTime(), "yyyyMMddHHmmss", "HH:mm:ss");

            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.receipt_date) + date)
                            .setFontSize(FONT_SMALL).setTextStyle(1).setGravity(3)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.receipt_time) + time)
                            .setFontSize(FONT_SMALL).setTextStyle(1).setGravity(5)
                            .setWeight(AMOUNT_WEIGHT));

            // The issuer name passes through ReceiptHelper.getIssuerNameFIN and is printed
            // opposite the response code.
            page.addLine()
                    .addUnit(page.createUnit().setText(ReceiptHelper.getIssuerNameFIN(failTrans.getIssuerName()))
                            .setFontSize(FONT_SMALL).setTextStyle(1).setGravity(3)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.receipt_response_code)+failTrans.getResponseCode())
                            .setFontSize(FONT_SMALL).setTextStyle(1).setGravity(5)
                            .setWeight(AMOUNT_WEIGHT));
            // The message is looked up by the transaction's response code. A code missing from the
            // map is concatenated as the text "null".
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.receipt_response_msg) + respList.get(failTrans.getResponseCode()))
                            .setFontSize(FONT_SMALL).setTextStyle(1).setGravity(3)
                            .setWeight(AMOUNT_WEIGHT));
            // Renders the page after every sixth transaction and after the last one. For example,
            // 14 transactions render pages at offsets 6, 12 and 14, giving three transaction
            // bitmaps.
            if ((offset == dataLen)||offset%6 == 0) {
                bitmaps.add(glPage.pageToBitmap(page, 384));
            }
        }
        // The footer page is always built. For an empty list the loop is skipped, so the result is
        // only the header and footer bitmaps.
        page = glPage.createPage();
        page.adjustLineSpace(-4);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
        page.addLine().addUnit(
                page.createUnit().setText(String.format(ResourceUtil.getString(R.string.print_history_detail),ResourceUtil.getString(R.string.receipt_end_of_error_txn)))
                        .setFontSize(FONT_BIG));

        // Adds blank space below the footer text before the page is rendered.
        page.addLine().addUnit(page.createUnit().setText("\n"));

        bitmaps.add(glPage.pageToBitmap(page, 384));
        return bitmaps;
    }

    /**
     * Builds the header on the page set by call, in this order: logo, merchant name, the address
     * lines, the current date and time, MID/TID, batch, the error-details title, and then headings
     * that mirror the five rows each transaction prints.
     */
    private void generateTitleView()  {
        page.adjustLineSpace(-4);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

        SlipLogo.addLogo(sp, page);

        // Gravity 17 equals the value of Android's Gravity.CENTER.
        page.addLine().addUnit(page.createUnit()
                .setText( sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME))).setFontSize(FONT_BIG)
                .setGravity(17));
        String addr;
        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        // Each of the four address preferences is printed only when it is non-empty, so unset
        // lines leave no gap.
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(17));
        }

        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(17));
        }

        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(17));
        }
        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL)
                    .setGravity(17));
        }
        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);

        ReceiptHelper.addMidTidSection(sp, page);
        ReceiptHelper.addBatchSection(sp, page);

        page.addLine().addUnit(
                page.createUnit().setText(String.format(ResourceUtil.getString(R.string.print_history_detail),ResourceUtil.getString(R.string.receipt_error_details)))
                        .setFontSize(FONT_BIG));

        // These heading rows reuse the gravities and weights of the matching transaction rows, so
        // headings and values share the same column split.
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_card_number))
                        .setFontSize(FONT_SMALL).setGravity(3).setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(1))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_card_date_without_colon))
                        .setFontSize(FONT_SMALL).setGravity(5).setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(1));

        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_transaction)).setFontSize(FONT_SMALL)
                        .setGravity(3).setWeight(TRANS_TYPE_WEIGHT).setTextStyle(1))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_amount)).setFontSize(FONT_SMALL).setTextStyle(1)
                        .setGravity(5).setWeight(AMOUNT_WEIGHT));
        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_date_title))
                .setFontSize(FONT_SMALL).setGravity(3).setWeight(AMOUNT_WEIGHT).setTextStyle(1))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_time_title)).setFontSize(FONT_SMALL)
                        .setGravity(5).setWeight(AMOUNT_WEIGHT).setTextStyle(1));

        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_card_type_title))
                        .setFontSize(FONT_SMALL).setGravity(3).setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(1))
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_response_code_title))
                        .setFontSize(FONT_SMALL).setGravity(5).setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(1));

        page.addLine()
                .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_response_message_title))
                        .setFontSize(FONT_SMALL).setGravity(3)
                        .setTextStyle(1));
        // The header page becomes the first bitmap. call then creates a new page for the
        // transactions.
        bitmaps.add(glPage.pageToBitmap(page, 384));
    }

}
