/*
 * Renders a transaction detail report as a list of bitmaps, one per printed page, in print order.
 * The entry method resets the per-run fields, builds a header page, then content pages that hold
 * up to six transactions each. It then finishes with either a card-issuer section followed by a
 * grand-total page, when a card map is given, or a single count-and-total page. The helper methods
 * share the fields page, glPage, bitmaps, transDataList and totalPreauthAmt, so they only work in
 * the order the entry method calls them. Each helper appends its finished page to bitmaps.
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
import com.pax.commonlib.utils.FontCache;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func4;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

/**
 * Router function taking a context, the transactions to list, an optional card-issuer summary map
 * and a report label. It returns the rendered page bitmaps. The fields hold per-call state, so one
 * instance must not render two reports at the same time.
 */
public class ReceiptTransList implements Func4<Context, List<TransData>, Map<String, ReceiptCardIssuerReport.CardDetail>, String, List<Bitmap>> {

    /**
     * Font sizes passed to setFontSize: small for body rows, middle unused here, big for titles.
     */
    private static final int FONT_SMALL = 17;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_BIG = 25;

    /**
     * Preference store created once when the class loads, from the application context rather than
     * the context passed to call. Every settings lookup in this class (merchant name, addresses,
     * masking flags, which total lines to show) reads from it.
     */
    private static SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());

    /**
     * Layout weight of the wide left and right columns. Two units with this weight on one line
     * split the width evenly.
     */
    public static final float AMOUNT_WEIGHT = 4;


    /**
     * Layout weight of the narrow centre count column in the three- and four-column total rows. It
     * is also set on single centred title units.
     */
    public static final float COUNT_WEIGHT = 1.8f;

    /**
     * Weights for the split amount cell in the grand-total rows: 1 part for the currency label, 3
     * parts for the number.
     */
    public static final float AMOUNT_WEIGHT_TK = 1;
    public static final float AMOUNT_WEIGHT_NUM = 3;
    public static final float TRANS_TYPE_WEIGHT = 4;

    /**
     * Transactions of the current call. generateContentView and generateGrandTotal both iterate
     * it.
     */
    private List<TransData> transDataList;

    /**
     * Running sum, in minor units, of PREAUTH and EMI_SALE amounts. generateContentView fills it,
     * and the simple total line in call prints it. It must be zeroed per call or a reused instance
     * would carry the previous sum.
     */
    private long totalPreauthAmt = 0;

    /**
     * Report label from the caller. It is formatted into the header title and the end-of-detail
     * line.
     */
    private String type;

    /**
     * Output list that each rendering step appends a finished page bitmap to.
     */
    private List<Bitmap> bitmaps;

    /**
     * Page factory and renderer. One instance serves all pages of a single call.
     */
    private PaxGLPage glPage;
    /**
     * Page currently being filled. It is replaced whenever a new printed page starts, so helpers
     * always draw onto the latest one.
     */
    private IPage page;

    /**
     * Orchestrates the report. It fixes the order title page, transaction pages, then either the
     * card section with grand totals or a plain total. The returned list is new on every call.
     */
    @Override
    public List<Bitmap> call(Context context, List<TransData> transDataList, Map<String, ReceiptCardIssuerReport.CardDetail> cardMapList, String type) {
        this.transDataList = transDataList;
        this.type = type;
        // Reset before generateContentView accumulates, so earlier calls do not leak into this
        // total.
        totalPreauthAmt = 0;
        bitmaps = new ArrayList<>();
        glPage = new PaxGLPage(context);
        // The header is drawn onto this first page. generateTitleView does not create its own
        // page.
        page = glPage.createPage();

        // Order matters: the title page must be rendered to a bitmap before generateContentView
        // replaces page, and the content pass must run before any total is printed because it
        // fills totalPreauthAmt.
        generateTitleView();
        generateContentView();

        // A non-null card map selects the extended ending: end-of-detail banner, per-issuer pages,
        // and a grand-total page computed from transDataList. A null map prints only a count and
        // the preauth/EMI sum.
        if (cardMapList != null) {
            page = glPage.createPage();
            page.adjustLineSpace(-4);
            page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(String.format(ResourceUtil.getString(R.string.print_detail_end_of_detail), type))
                            .setTextStyle(Typeface.BOLD)
                            .setFontSize(FONT_BIG)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT));
            // Rendered on its own so the banner comes before the issuer pages appended next.
            bitmaps.add(glPage.pageToBitmap(page, 384));

            // Issuer summary bitmaps are added as a batch after the banner and before the grand
            // total.
            bitmaps.addAll(ReceiptCardIssuerReport.getCardIssuerBitmap(context,
                    cardMapList, ResourceUtil.getString(R.string.print_detail_cards_detail_report)));
            // Builds and appends the final totals page. It recomputes sums from the transaction
            // list instead of using totalPreauthAmt.
            generateGrandTotal();
        } else {
            page = glPage.createPage();
            page.adjustLineSpace(-4);
            page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

            ReceiptHelper.addDottedLine(page);

            // Three-column total row: label, number of listed transactions (every entry, whatever
            // its type), and totalPreauthAmt formatted by CurrencyConverter. With two PREAUTH of
            // 1000 and one SALE of 500, it shows count 3 and the amount for 1000 + 1000 = 2000
            // minor units.
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.receipt_amount_total))
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(String.valueOf(transDataList.size()))
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(CurrencyConverter.convert(totalPreauthAmt))
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setWeight(AMOUNT_WEIGHT_TK));
            // Dotted rules on both sides set the total row apart from the transaction list and the
            // closing banner.
            ReceiptHelper.addDottedLine(page);

            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(String.format(ResourceUtil.getString(R.string.print_detail_end_of_detail), type))
                            .setTextStyle(Typeface.BOLD)
                            .setFontSize(FONT_BIG)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT));
            // Only one bitmap is appended in this branch, holding both the total row and the
            // banner.
            bitmaps.add(glPage.pageToBitmap(page, 384));
        }
        return bitmaps;
    }

    /**
     * Fills the first page with the receipt header and a column legend, then renders it. It relies
     * on call having created page and bitmaps.
     */
    private void generateTitleView() {

        page.adjustLineSpace(-4);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

        // Logo is placed first, so it prints above the merchant name.
        SlipLogo.addLogo(sp, page);

        // Merchant name is printed even when the stored value is empty. The four address lines
        // below are skipped when empty.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME)))
                        .setFontSize(FONT_BIG)
                        .setGravity(Gravity.CENTER)
                        .setWeight(COUNT_WEIGHT));

        // Each address line is read from preferences and added only if non-empty, so a merchant
        // with two lines configured gets exactly two rows.
        String txt = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        if (!TextUtils.isEmpty(txt)) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(txt)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT));
        }
        txt = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(txt)) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(txt)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT));
        }
        txt = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(txt)) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(txt)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT));
        }
        txt = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(txt)) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(txt)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT));
        }


        // Stamps the time the report is printed, not the time of any transaction.
        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);


        ReceiptHelper.addMidTidSection(sp, page);

        ReceiptHelper.addBatchSection(sp, page);
        // Report heading with the caller's label formatted into it.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(String.format(ResourceUtil.getString(R.string.print_history_detail), type))
                        .setGravity(Gravity.CENTER)
                        .setTextStyle(Typeface.BOLD)
                        .setFontSize(FONT_BIG));
        // The five legend rows match, line for line, the five rows addTransDetail writes per
        // transaction: card/expiry, invoice/approval, type/amount, date/time, card type/entry
        // mode. Changing one side means changing the other.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_card_number))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_card_date_without_colon))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD));

        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_invoice_num))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.approval_code))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD));

        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_transaction))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD));

        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_date_title))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_time_title))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD));
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_card_type_title))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_card_entry_mode_title))
                        .setFontSize(FONT_SMALL)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setTextStyle(Typeface.BOLD));


        // The header becomes its own bitmap before any transaction page is created.
        bitmaps.add(glPage.pageToBitmap(page, 384));
    }

    /**
     * Splits the transactions into pages of six, draws each one, and adds PREAUTH and EMI_SALE
     * amounts to totalPreauthAmt. Example with 14 transactions: pages start at offsets 0, 6 and 12
     * and are rendered after the 6th, 12th and 14th, giving three bitmaps of 6, 6 and 2 entries.
     * An empty list adds no bitmap.
     */
    private void generateContentView() {
        int offset = 0;
        int dataLen = transDataList.size();
        for (TransData transData : transDataList) {
            // start a new page every 6 transactions
            if (offset % 6 == 0) {
                page = glPage.createPage();
                page.adjustLineSpace(-4);
                page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));
            }

            // Incremented before the flush check below, so offset counts transactions already
            // drawn on the current run of pages.
            offset++;

            // The stored type is a string. It is mapped to the enum here so it can be compared
            // against constants.
            ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());

            if (transType == ETransType.PREAUTH) {
                // Missing or unparsable amounts count as 0 via the default passed to
                // parseLongSafe.
                totalPreauthAmt += ConvertUtils.parseLongSafe(transData.getAmount(), 0);
            }

            if (transType == ETransType.EMI_SALE) {
                totalPreauthAmt += ConvertUtils.parseLongSafe(transData.getAmount(), 0);
            }

            // A SALE whose state is ADJUSTED is printed as a tip adjustment. Other types and
            // states go through the normal labelling.
            addTransDetail(transData, transType == ETransType.SALE
                    && TransData.ETransStatus.ADJUSTED == transData.getTransState());

            // Flush when the page holds six entries or when the last transaction is drawn.
            // Otherwise a final partial page would be lost.
            if (offset == dataLen || offset % 6 == 0) {
                bitmaps.add(glPage.pageToBitmap(page, 384));
            }
        }
    }

    /**
     * Appends one five-row block for a transaction: masked PAN and expiry, invoice and approval
     * code, type label and amount, date and time, issuer and entry mode. The type label depends on
     * the transaction and original types, and voids print negated amounts.
     */
    private void addTransDetail(TransData transData, boolean isTipAdjust) {
        // The stored timestamp is a 14-character year-to-second string. It is split into a
        // day/month/year date and an hour:minute:second time.
        String date = ConvertUtils.convert(transData.getDateTime(), "yyyyMMddHHmmss", "dd/MM/yyyy");
        String time = ConvertUtils.convert(transData.getDateTime(), "yyyyMMddHHmmss", "HH:mm:ss");
        String type;
        String amt;
        String authCode;
        String expDate;

        // Tip adjustments use a fixed label and the stored amount without sign change.
        if (isTipAdjust) {
            type = ResourceUtil.getString(R.string.receipt_tip_adjust);
            amt = CurrencyConverter.convert(ConvertUtils.parseLongSafe(transData.getAmount(), 0), transData.getCurrency());
        } else {
            // Starts from the raw type string. A VOID whose original type is not matched below
            // keeps this raw value.
            type = transData.getTransType();
            ETransType origTransType = ConvertUtils.enumValue(ETransType.class, transData.getOrigTransType());
            ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());

            // Offline sends and all unlisted types use the enum's display name. Sale completions
            // get the preauth-completion label.
            if (transType == ETransType.OFFLINE_TRANS_SEND) {
                type = transType.getTransName();
            } else if (transType == ETransType.SALE_COMPLETE) {
                type = ResourceUtil.getString(R.string.receipt_preauth_compl);
            } else if (transType == ETransType.VOID) {
                if (origTransType == ETransType.SALE) {
                    type = ResourceUtil.getString(R.string.receipt_void_sale);
                } else if (origTransType == ETransType.CASH_ADVANCE) {
                    type = ResourceUtil.getString(R.string.receipt_void_cash_advance);
                } else if (origTransType == ETransType.EMI_SALE) {
                    type = ResourceUtil.getString(R.string.receipt_void_zip);
                } else if (origTransType == ETransType.PREAUTH) {
                    type = ResourceUtil.getString(R.string.receipt_void_preauth);
                } else if (origTransType == ETransType.OFFLINE_TRANS_SEND) {
                    type = ResourceUtil.getString(R.string.receipt_void_offline);
                } else if (origTransType == ETransType.SALE_COMPLETE) {
                    type = ResourceUtil.getString(R.string.receipt_void_sale_compl);
                }

                // If the voided original had been tip-adjusted, this label replaces whichever void
                // label was chosen above.
                if (TransData.ETransStatus.ADJUSTED.equals(transData.getOrigTransState())) {
                    type = String.format("%s %s", transType.getTransName(),
                            ResourceUtil.getString(R.string.receipt_tip_adjust));
                }
            } else {
                type = transType.getTransName();
            }

            // Voids are shown as negative amounts. A stored 500 prints as the formatted value of
            // -500 in the transaction's currency.
            if (transType == ETransType.VOID) {
                amt = CurrencyConverter.convert(-ConvertUtils.parseLongSafe(transData.getAmount(), 0), transData.getCurrency());
            } else {
                amt = CurrencyConverter.convert(ConvertUtils.parseLongSafe(transData.getAmount(), 0), transData.getCurrency());
            }
        }

        // When expiry masking is enabled, a fixed mask string is printed instead of the real date.
        boolean expDateSetting = sp.getBoolean(ResourceUtil.getString(R.string.EXP_MASK_DT));
        if (expDateSetting) {
            expDate = ResourceUtil.getString(R.string.receipt_exp_date_mask);
        } else {
            // The stored expiry has its halves swapped around a slash: a four-character value ABCD
            // prints as CD/AB. A null expiry prints empty.
            expDate = transData.getExpDate() == null ? "" : transData.getExpDate().substring(2) + "/"
                    + transData.getExpDate().substring(0, 2);
        }

        ReceiptHelper.addDottedLine(page);
        // PAN is masked with the pattern stored under the PAN mask preference before printing.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(PanUtils.maskCardNo(transData.getPan(),
                                sp.getString(ResourceUtil.getString(R.string.PAN_MASK_DT))))
                        .setFontSize(FONT_SMALL)
                        .setWeight(AMOUNT_WEIGHT)
                        .setGravity(Gravity.LEFT)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(expDate)
                        .setFontSize(FONT_SMALL)
                        .setWeight(AMOUNT_WEIGHT)
                        .setGravity(Gravity.RIGHT)
                        .setTextStyle(Typeface.BOLD));

        // Falls back to the original transaction's approval code when this record has none, as can
        // happen for voids or completions.
        if (TextUtils.isEmpty(transData.getAuthCode())) {
            authCode = transData.getOrigAuthCode();
        } else {
            authCode = transData.getAuthCode();
        }
        // Invoice number is left-padded to six digits by convertInvoiceNo. The approval code unit
        // gets no explicit weight.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_invoice) + convertInvoiceNo(transData.getInvoiceNo()))
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT)
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD))
                .addUnit(page.createUnit()
                        .setText(authCode)
                        .setGravity(Gravity.RIGHT)
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD));

        if (amt.length() > 12) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(type.toUpperCase())
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD))
                    .addUnit(page.createUnit()
                            .setText(amt)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD));
        } else {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(type.toUpperCase())
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(amt)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT));
        }

        // Uses the date and time strings built at the top of this method.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_date) + date)
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_time) + time)
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT));

        TransData.EnterMode enterMode = transData.getEnterMode();

        final boolean hasPin = transData.getHasPin();

        // Issuer name goes on the left and the entry mode on the right, with the PIN marker
        // appended when a PIN was entered.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ReceiptHelper.getIssuerNameFI(transData.getIssuer()))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT))
                .addUnit(page.createUnit()
                        .setText(convertEnterMode(enterMode, hasPin))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT));
    }

    /**
     * Maps the card entry mode to its receipt label and appends " (PIN)" when a PIN was used. An
     * unlisted or null mode yields an empty label, so with a PIN the result is just " (PIN)".
     * Example: INSERT with a PIN gives the chip label followed by " (PIN)".
     */
    private String convertEnterMode(TransData.EnterMode enterMode, boolean hasPin) {
        String ret = "";
        if (enterMode == TransData.EnterMode.INSERT) {
            ret = ResourceUtil.getString(R.string.receipt_chip);
        } else if (enterMode == TransData.EnterMode.CLSS) {
            ret = ResourceUtil.getString(R.string.receipt_clss);
        } else if (enterMode == TransData.EnterMode.CLSS_MSTRIPE) {
            ret = ResourceUtil.getString(R.string.receipt_clss_mstripe);
        } else if (enterMode == TransData.EnterMode.FALLBACK) {
            ret = ResourceUtil.getString(R.string.receipt_fallback);
        } else if (enterMode == TransData.EnterMode.MANUAL) {
            ret = ResourceUtil.getString(R.string.receipt_manual);
        } else if (enterMode == TransData.EnterMode.SWIPE) {
            ret = ResourceUtil.getString(R.string.receipt_swipe);
        } else if (enterMode == TransData.EnterMode.QR) {
            ret = ResourceUtil.getString(R.string.receipt_qr);
        }
        if (hasPin) {
            return ret + " (PIN)";
        } else {
            return ret;
        }
    }

    /**
     * Tallies counts and amounts per category from the raw type strings and renders a totals page.
     * Each row is shown only if its preference flag is set. The grand total line sums sales, cash
     * advances and EMI only.
     */
    private void generateGrandTotal() {
        int saleCount = 0, tipCount = 0, voidCount = 0, cashAdvCount = 0, emiCount = 0;
        long saleAmt = 0, tipAmt = 0, voidAmt = 0, cashAdvAmt = 0, emiAmt = 0;

        for (TransData data : transDataList) {
            // Compares the stored string with enum names. Types not listed, such as PREAUTH, are
            // not counted in any row.
            if (data.getTransType().equals(ETransType.SALE.name())) {
                // A tip is counted whenever the tip string is anything other than exactly "0". Its
                // amount is tallied separately and not added to saleAmt.
                if (!"0".equals(data.getTipAmount())) {
                    tipAmt += ConvertUtils.parseLongSafe(data.getTipAmount(), 0);
                    tipCount++;
                }
                saleAmt += ConvertUtils.parseLongSafe(data.getAmount(), 0);
                saleCount++;
            } else if (data.getTransType().equals(ETransType.CASH_ADVANCE.name())) {
                cashAdvAmt += ConvertUtils.parseLongSafe(data.getAmount(), 0);
                cashAdvCount++;
            } else if (data.getTransType().equals(ETransType.EMI_SALE.name())) {
                emiAmt += ConvertUtils.parseLongSafe(data.getAmount(), 0);
                emiCount++;
            } else if (data.getTransType().equals(ETransType.VOID.name())) {
                voidAmt += ConvertUtils.parseLongSafe(data.getAmount(), 0);
                voidCount++;
            } else if (data.getTransType().equals(ETransType.SALE_COMPLETE.name())) {
                // Sale completions and offline sends are folded into the sale count and amount.
                saleAmt += ConvertUtils.parseLongSafe(data.getAmount(), 0);
                saleCount++;
            } else if (data.getTransType().equals(ETransType.OFFLINE_TRANS_SEND.name())) {
                saleAmt += ConvertUtils.parseLongSafe(data.getAmount(), 0);
                saleCount++;
            }
        }

        page = glPage.createPage();
        page.adjustLineSpace(-4);
        page.setTypeFace(FontCache.get("Roboto-Black.ttf", BaseApplication.getAppContext()));

        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount_grand_total))
                        .setTextStyle(Typeface.BOLD)
                        .setFontSize(FONT_BIG)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT));

        ReceiptHelper.addDottedLine(page);

        // Picks the label printed in the currency column from the default currency's ISO code. BDT
        // is shown as "TK " and CNY as "RMB", and any other code is used as is.
        String currencyStr = Currency.getInstance(CurrencyConverter.getDefCurrency()).getCurrencyCode();
        currencyStr = currencyStr.equals("BDT") ? "TK " : currencyStr;
        currencyStr = currencyStr.equals("CNY") ? "RMB" : currencyStr;

        // Column headings for the rows below: type, count, and amount spread over the currency and
        // number cells.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_transaction))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_count))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.CENTER)
                        .setWeight(COUNT_WEIGHT))
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT));

        // The sale row is added only when this preference is true. The other category rows follow
        // the same pattern with their own flags.
        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_SALE))) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.trans_sale).toUpperCase())
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(addZeroPadding(String.valueOf(saleCount)))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(currencyStr)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(CurrencyConverter.convertAmount(saleAmt, true).replace(currencyStr, ""))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_NUM));
        }

        // The tip row appears if either tip-at-sale or tip-adjust support is enabled.
        if (sp.getBoolean(ResourceUtil.getString(R.string.EDC_SUPPORT_SALE_TIP)) ||
                sp.getBoolean(ResourceUtil.getString(R.string.EDC_SUPPORT_ADJUST_TIP))) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.receipt_amount_tip).toUpperCase())
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(addZeroPadding(String.valueOf(tipCount)))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(currencyStr)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(CurrencyConverter.convertAmount(tipAmt, true).replace(currencyStr, ""))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_NUM));
        }

        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_CASH_ADVANCE))) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.trans_cash_advance).toUpperCase())
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(addZeroPadding(String.valueOf(cashAdvCount)))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(currencyStr)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(CurrencyConverter.convertAmount(cashAdvAmt, true).replace(currencyStr, ""))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_NUM));
        }

        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_EMI))) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.trans_emi_sale).toUpperCase())
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(addZeroPadding(String.valueOf(emiCount)))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(currencyStr)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(CurrencyConverter.convertAmount(emiAmt, true).replace(currencyStr, ""))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_NUM));
        }

        if (sp.getBoolean(ResourceUtil.getString(R.string.TRANS_HIDE_VOID))) {
            page.addLine()
                    .addUnit(page.createUnit()
                            .setText(ResourceUtil.getString(R.string.trans_void).toUpperCase())
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.LEFT)
                            .setWeight(AMOUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(addZeroPadding(String.valueOf(voidCount)))
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.CENTER)
                            .setWeight(COUNT_WEIGHT))
                    .addUnit(page.createUnit()
                            .setText(currencyStr)
                            .setFontSize(FONT_SMALL)
                            .setTextStyle(Typeface.BOLD)
                            .setGravity(Gravity.RIGHT)
                            .setWeight(AMOUNT_WEIGHT_TK))
                    .addUnit(page.createUnit()
                            .setText(CurrencyConverter.convert(-voidAmt).replace(currencyStr, ""))
                            .setFontSize(FONT_SMALL)
                            .setGravity(Gravity.RIGHT)
                            .setTextStyle(Typeface.BOLD)
                            .setWeight(AMOUNT_WEIGHT_NUM));
        }

        ReceiptHelper.addDottedLine(page);

        // Voids and tips are excluded. For example, 3 sales totalling 1500, 1 cash advance of 200
        // and 1 void of 300 give a count of 4 and an amount of 1700 minor units.
        int grandCount = saleCount + cashAdvCount + emiCount;
        long grandAmt = saleAmt + cashAdvAmt + emiAmt;

        page.addLine()
                .addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount_total))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.LEFT)
                        .setWeight(AMOUNT_WEIGHT))
                .addUnit(page.createUnit()
                        .setText(addZeroPadding(String.valueOf(grandCount)))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.CENTER)
                        .setWeight(COUNT_WEIGHT))
                .addUnit(page.createUnit()
                        .setText(currencyStr)
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT_TK))
                .addUnit(page.createUnit()
                        .setText(CurrencyConverter.convertAmount(grandAmt, true).replace(currencyStr, ""))
                        .setFontSize(FONT_SMALL)
                        .setTextStyle(Typeface.BOLD)
                        .setGravity(Gravity.RIGHT)
                        .setWeight(AMOUNT_WEIGHT_NUM));

        ReceiptHelper.addDottedLine(page);
        // A unit holding only a newline adds blank space after the closing rule.
        page.addLine()
                .addUnit(page.createUnit()
                        .setText("\n"));

        // This is the last bitmap added in the card-map branch.
        bitmaps.add(glPage.pageToBitmap(page, 384));
    }

    /**
     * Left-pads a string with zeros to three characters for the count column: "7" becomes "007",
     * "42" becomes "042", and "1234" is returned unchanged.
     */
    public String addZeroPadding(String str) {
        int length = str.length();
        int numZerosNeeded = 3 - length;
        if (numZerosNeeded > 0) {
            StringBuilder zeros = new StringBuilder();
            for (int i = 0; i < numZerosNeeded; i++) {
                zeros.append("0");
            }
            return zeros.toString() + str;
        }
        return str;
    }
    
    /**
     * Left-pads the invoice number with zeros to six digits: 123 becomes "000123". Numbers of six
     * or more digits are returned as is.
     */
    private String convertInvoiceNo(long invoiceNo) {
        StringBuilder sb = new StringBuilder();
        String invoiceNoStr = String.valueOf(invoiceNo);
        for (int i = 0; i < 6 - invoiceNoStr.length(); i++) {
            sb.append("0");
        }
        sb.append(invoiceNoStr);
        return sb.toString();
    }
}
