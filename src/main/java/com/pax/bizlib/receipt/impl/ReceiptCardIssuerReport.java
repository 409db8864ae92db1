/*
 * Renders a summary of transactions for each card type as a list of receipt bitmaps, each 384
 * pixels wide. getCardIssuerBitmap makes a title bitmap, then one bitmap for each group of up to
 * six card types, taken in sorted key order. Each card block lists the rows that shared
 * preferences enable, then a total line. call runs that method and then appends one more bitmap,
 * rendered from a page that has only its line spacing and typeface set. Counts and amounts come
 * from the CardDetail values in the map. Amounts are formatted through CurrencyConverter, and the
 * default currency label is printed in a column of its own.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.FontCache;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceiptCardIssuerReport implements
        Func3<Context, Map<String, ReceiptCardIssuerReport.CardDetail>, String, List<Bitmap>> {
    /**
     * Created once, when the class loads, from the application context rather than from the
     * context passed to call; every card block reads its row flags through this one instance.
     */
    private static SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
    private static final int FONT_BIG = 25;
    private static final int FONT_SMALL = 17;
    /**
     * Column weights for each row: the header row splits 4 : 1.8 : 4, and the data rows split the
     * amount column into AMOUNT_WEIGHT_TK + AMOUNT_WEIGHT_NUM = 1 + 3 = 4, so the currency label
     * and the number together sit under the amount heading.
     */
    public static final float TRANS_TYPE_WEIGHT = 4f;
    public static final float COUNT_WEIGHT = 1.8f;
    public static final float AMOUNT_WEIGHT = 4f;
    /**
     * Keep this and AMOUNT_WEIGHT_NUM summing to AMOUNT_WEIGHT, or the label and number columns
     * drift away from the header above them.
     */
    public static final float AMOUNT_WEIGHT_TK = 1;
    public static final float AMOUNT_WEIGHT_NUM = 3;

    /**
     * Returns the list from getCardIssuerBitmap with one more bitmap appended, so an empty map
     * still yields a list of exactly one bitmap.
     */
    @Override
    public List<Bitmap> call(Context context, Map<String, CardDetail> cardDetailMap, String title) {
        List<Bitmap> bitmaps = getCardIssuerBitmap(context, cardDetailMap, title);
        PaxGLPage paxGLPage = new PaxGLPage(context);
        IPage page = paxGLPage.createPage();

        page.adjustLineSpace(-4);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
        bitmaps.add(paxGLPage.pageToBitmap(page, 384));
        return bitmaps;
    }


    /**
     * Builds the report without the trailing bitmap that call adds; the returned ArrayList is
     * mutable, and call relies on that when it appends. An empty map returns an empty list with no
     * title either. With 8 card types the list is title, cards 1–6 and cards 7–8, which is 3
     * bitmaps.
     */
    public static List<Bitmap> getCardIssuerBitmap(Context context, Map<String, CardDetail> cardDetailMap, String title) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        if (cardDetailMap.isEmpty()) {
            return bitmaps;
        }
        PaxGLPage paxGLPage = new PaxGLPage(context);
        IPage page = paxGLPage.createPage();

        page.adjustLineSpace(-4);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

        page.addLine().addUnit(page.createUnit().setText(title).setTextStyle(Typeface.BOLD).setFontSize(FONT_BIG).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT));
        ReceiptHelper.addDottedLine(page);
        // The title becomes its own bitmap before any card page exists, so it never shares a page
        // with card blocks.
        bitmaps.add(paxGLPage.pageToBitmap(page, 384));

        // Keys are sorted in natural String order so blocks print in a fixed order whatever the
        // map's iteration order; the printed card name comes from each CardDetail's cardType, not
        // from the key.
        Set<String> cardTypes = cardDetailMap.keySet();
        List<String> cardList = new ArrayList<String>(cardTypes);
        Collections.sort(cardList);

        int index = 0;
        // At most six card blocks go on one page before it is rendered and a fresh page is
        // started.
        int largeNum = 6;
        int dataLen = cardList.size();
        for (String s : cardList) {
            // index still counts only the cards already placed, so new pages start before cards 1,
            // 7, 13 and so on; each new page repeats the spacing and typeface of the title page.
            if ((index % largeNum) == 0) {
                page = paxGLPage.createPage();
                page.adjustLineSpace(-4);
                page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
            }

            // Incremented before the block is drawn, so the render check at the end of the loop
            // already counts this card.
            index++;
            CardDetail cardDetail = cardDetailMap.get(s);
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_card_type) + ReceiptHelper.getIssuerNameFIN(cardDetail.cardType)).setTextStyle(Typeface.BOLD).setFontSize(FONT_BIG).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT));
            ReceiptHelper.addDottedLine(page);

            // Recomputed for each card from the default currency: BDT becomes "TK " with a
            // trailing space, CNY becomes "RMB", and any other code is printed as it stands.
            String defCurrencyCode = Currency.getInstance(CurrencyConverter.getDefCurrency()).getCurrencyCode();
            defCurrencyCode = defCurrencyCode.equals("BDT")?"TK ":defCurrencyCode;
            defCurrencyCode = defCurrencyCode.equals("CNY")?"RMB":defCurrencyCode;
            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_transaction)).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_count)).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_amount)).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT));
            // Each optional row prints only when its preference reads true; the column header row
            // and the total row print in every case.
            if(sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_SALE))) {
                // The formatted amount has the label text removed because the label already sits
                // in its own narrow column; for BDT the text removed is "TK " including the space.
                page.addLine()
                        .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_sale).toUpperCase()).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                        .addUnit(page.createUnit().setText(addZeroPadding(String.valueOf(cardDetail.saleCount))).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                        .addUnit(page.createUnit().setText(defCurrencyCode).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                        .addUnit(page.createUnit().setText(CurrencyConverter.convertAmount(cardDetail.saleAmount, true).replace(defCurrencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_NUM));
            }
            // The tip row appears if either tip option is on; tip amounts are shown but are not
            // added to the total below.
            if(sp.getBoolean(ResourceUtil.getString(R.string.EDC_SUPPORT_SALE_TIP))||
                    sp.getBoolean(ResourceUtil.getString(R.string.EDC_SUPPORT_ADJUST_TIP))) {
                page.addLine()
                        .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_amount_tip).toUpperCase()).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                        .addUnit(page.createUnit().setText(addZeroPadding(String.valueOf(cardDetail.tipCount))).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                        .addUnit(page.createUnit().setText(defCurrencyCode).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                        .addUnit(page.createUnit().setText(CurrencyConverter.convertAmount(cardDetail.tipAmount, true).replace(defCurrencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_NUM));
            }
            if(sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_CASH_ADVANCE))) {
                page.addLine()
                        .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_cash_advance).toUpperCase()).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                        .addUnit(page.createUnit().setText(addZeroPadding(String.valueOf(cardDetail.cashAdvanceCount))).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                        .addUnit(page.createUnit().setText(defCurrencyCode).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                        .addUnit(page.createUnit().setText(CurrencyConverter.convertAmount(cardDetail.cashAdvanceAmount, true).replace(defCurrencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_NUM));
            }
            if(sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_EMI))) {
                page.addLine()
                        .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_emi_sale).toUpperCase()).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                        .addUnit(page.createUnit().setText(addZeroPadding(String.valueOf(cardDetail.emiCount))).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                        .addUnit(page.createUnit().setText(defCurrencyCode).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                        .addUnit(page.createUnit().setText(CurrencyConverter.convertAmount(cardDetail.emiAmount, true).replace(defCurrencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_NUM));
            }
            // Void amounts are negated and go through convert instead of convertAmount, so a
            // stored positive value prints as a negative figure; voids are not part of the total
            // either.
            if(sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_VOID))) {
                page.addLine()
                        .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.trans_void).toUpperCase()).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                        .addUnit(page.createUnit().setText(addZeroPadding(String.valueOf(cardDetail.voidCount))).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                        .addUnit(page.createUnit().setText(defCurrencyCode).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                        .addUnit(page.createUnit().setText(CurrencyConverter.convert(-cardDetail.voidAmount).replace(defCurrencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_NUM));
            }
            ReceiptHelper.addDottedLine(page);
            // The total covers sale, cash advance and EMI only, and is summed whether or not those
            // rows were shown. Example: sale 3 / 1000, cash advance 1 / 500, EMI 0 / 0, tip 2 /
            // 100 and void 1 / 200 give count "004" and amount 1500 before formatting.
            int count = cardDetail.saleCount + cardDetail.cashAdvanceCount + cardDetail.emiCount;
            long amount = cardDetail.saleAmount + cardDetail.cashAdvanceAmount + cardDetail.emiAmount;

            page.addLine()
                    .addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_amount_total)).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.LEFT).setWeight(TRANS_TYPE_WEIGHT))
                    .addUnit(page.createUnit().setText(addZeroPadding(String.valueOf(count))).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER).setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit().setText(defCurrencyCode).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit().setText(CurrencyConverter.convertAmount(amount, true).replace(defCurrencyCode, "")).setFontSize(FONT_SMALL).setTextStyle(Typeface.BOLD).setTextStyle(Typeface.BOLD).setGravity(Gravity.RIGHT).setWeight(AMOUNT_WEIGHT_NUM));
            ReceiptHelper.addDottedLine(page);
            // A blank line separates one card block from the next on the same page.
            page.addLine()
                    .addUnit(page.createUnit().setTextStyle(Typeface.BOLD).setGravity(Gravity.CENTER)); //empty line
            // Renders when the last card is placed or the page holds six. With 7 cards this fires
            // at index 6 and at index 7; with 6 cards both conditions hold at index 6, and the
            // page is still rendered once.
            if (index == dataLen || (index % largeNum) == 0) {
                bitmaps.add(paxGLPage.pageToBitmap(page, 384));
            }
        }

        return bitmaps;
    }

    /**
     * Left-pads to at least three characters with zeros: "7" becomes "007" and "42" becomes "042";
     * input of three or more characters, such as "1234", comes back unchanged.
     */
    public static String addZeroPadding(String input) {
        int inputLen = input.length();
        int shouldLen = 3 - inputLen;
        if (shouldLen <= 0)
            return input;
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < shouldLen; i++) {
            zeros.append("0");
        }
        return zeros.toString() + input;
    }


    /**
     * Mutable totals for one card type, supplied by the caller as map values and read through the
     * public fields. Counts are int and amounts long. Every numeric field starts at zero, so an
     * unused transaction type prints count "000".
     */
    public static class CardDetail {
        public String cardType;
        public int saleCount = 0;
        public long saleAmount = 0;

        public int cashAdvanceCount = 0;
        public long cashAdvanceAmount = 0;

        public int tipCount = 0;
        public long tipAmount = 0;

        public int voidCount = 0;
        /**
         * Printed negated in the void row.
         */
        public long voidAmount = 0;

        public int emiCount = 0;
        public long emiAmount = 0;

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }

        public long getSaleAmount() {
            return saleAmount;
        }

        public void setSaleAmount(long saleAmount) {
            this.saleAmount = saleAmount;
        }

        public int getCashAdvanceCount() {
            return cashAdvanceCount;
        }

        public void setCashAdvanceCount(int cashAdvanceCount) {
            this.cashAdvanceCount = cashAdvanceCount;
        }

        public long getCashAdvanceAmount() {
            return cashAdvanceAmount;
        }

        public void setCashAdvanceAmount(long cashAdvanceAmount) {
            this.cashAdvanceAmount = cashAdvanceAmount;
        }

        public int getTipCount() {
            return tipCount;
        }

        public void setTipCount(int tipCount) {
            this.tipCount = tipCount;
        }

        public long getTipAmount() {
            return tipAmount;
        }

        public void setTipAmount(long tipAmount) {
            this.tipAmount = tipAmount;
        }

        public int getVoidCount() {
            return voidCount;
        }

        public void setVoidCount(int voidCount) {
            this.voidCount = voidCount;
        }

        public long getVoidAmount() {
            return voidAmount;
        }

        public void setVoidAmount(long voidAmount) {
            this.voidAmount = voidAmount;
        }

        public int getEmiCount() {
            return emiCount;
        }

        public void setEmiCount(int emiCount) {
            this.emiCount = emiCount;
        }

        public long getEmiAmount() {
            return emiAmount;
        }

        public void setEmiAmount(long emiAmount) {
            this.emiAmount = emiAmount;
        }
    }
}
