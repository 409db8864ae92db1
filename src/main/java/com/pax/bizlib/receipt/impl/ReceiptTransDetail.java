/*
 * Builds one printed copy of a card transaction receipt and returns it as an Android View for the
 * router's four-argument call. The stored terminal settings supply the merchant header and the
 * masking choices. The TransData record supplies everything else. The copy number picks which PAN
 * and expiry masking settings apply and which stub label ends the slip. Lines are appended to one
 * page in a fixed top-to-bottom order: header, transaction title, card details, amounts, PIN and
 * signature blocks, then footer. The finished page is then rendered to a view.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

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
import com.pax.commonlib.utils.LogUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.impl.GL;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func4;

import java.util.Objects;

/**
 * Trans Detail
 */
public class ReceiptTransDetail implements Func4<Context, TransData, Boolean, Integer, View> {

    /**
     * Log tag used when the masked PAN is written to the debug log.
     */
    private static final String TAG = "ReceiptTransDetail";

    /**
     * Three font sizes shared by every line. Small is for detail rows, middle is for long PANs,
     * and big is for titles, amounts and key codes.
     */
    private static final int FONT_SMALL = 18;
    private static final int FONT_MIDDLE = 23;
    private static final int FONT_BIG = 28;

    /**
     * Adds lines strictly in printing order, so moving a block moves it on the slip. receiptNo 1
     * gets the MC masking settings and the merchant stub, 2 gets the CC settings and the user
     * stub, and any other value gets the CC settings and no stub line. A null isRePrint or
     * receiptNo throws when unboxed.
     */
    @Override
    public View call(Context context, TransData transData, Boolean isRePrint, Integer receiptNo) {
        // Settings are read through the application context, while the page itself is built with
        // the caller's context.
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        PaxGLPage pageF = new PaxGLPage(context);
        IPage page = pageF.createPage();

        page.adjustLineSpace(-4);

        page.setTypeFace(FontCache.get("Roboto-Medium.ttf", BaseApplication.getAppContext()));

        // The stored type string is turned into an enum here. If it yields null, the
        // requireNonNull further down throws before the title line is added.
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        TransData.ETransStatus transStatus = transData.getTransState();

        // The logo is added first so it sits above the reprint banner and the merchant name.
        SlipLogo.addLogo(sp, page);

        // The reprint banner appears only when the caller flags this print as a reprint.
        if(isRePrint)
            page.addLine().addUnit(page.createUnit()
            .setText(ResourceUtil.getString(R.string.receipt_print_again)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(17));

        page.addLine().addUnit(page.createUnit()
                .setText(sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME))).setTextStyle(1).setFontSize(FONT_BIG).setGravity(17));

        String tmp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        if (!TextUtils.isEmpty(tmp)) page.addLine().addUnit(page.createUnit().setText(tmp).setFontSize(FONT_SMALL).setGravity(17));
        tmp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(tmp)) page.addLine().addUnit(page.createUnit().setText(tmp).setFontSize(FONT_SMALL).setGravity(17));
        tmp = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(tmp)) page.addLine().addUnit(page.createUnit().setText(tmp).setFontSize(FONT_SMALL).setGravity(17));

        String terminalAddr04 = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(terminalAddr04))
            page.addLine().addUnit(page.createUnit().setText(terminalAddr04).setFontSize(FONT_SMALL).setGravity(17));

        // Date/time, MID/TID and batch/invoice sections come from the helper, so their layout is
        // defined there.
        ReceiptHelper.addDateTimeSectionFromTD(sp, page, transData);

        ReceiptHelper.addMidTidSection(sp,page);

        ReceiptHelper.addBatchInvoiceSection(sp,page,transData);

        // Any status other than NORMAL is appended in parentheses to the type name, for example
        // the SALE name followed by " (" plus the status name and ")". The later branches can
        // overwrite this whole text.
        String typeText = "";
        if (!transStatus.equals(TransData.ETransStatus.NORMAL)) {
            typeText = " (" + transStatus.toString() + ")";
        }
        typeText = Objects.requireNonNull(transType).getTransName() + typeText;

        ETransType origTransType = ConvertUtils.enumValue(ETransType.class, transData.getOrigTransType());
        // For a VOID with a known original type, the title names the original type instead of the
        // status. A void of an offline send uses its own fixed string. A void of an adjusted
        // original always reads as VOID plus the tip-adjust label, because that check runs last.
        if (transType == ETransType.VOID && origTransType != null) {
            if (origTransType == ETransType.OFFLINE_TRANS_SEND) {
                typeText = ResourceUtil.getString(R.string.receipt_void_offline);
            } else {
                typeText = String.format("%s %s", transType.getTransName(), origTransType.getTransName().toString());
            }
            if (TransData.ETransStatus.ADJUSTED.equals(transData.getOrigTransState())) {
                typeText = String.format("%s %s", transType.getTransName(), ResourceUtil.getString(R.string.receipt_tip_adjust));
            }
        } else if (transType == ETransType.ADJUST ||
                (transType == ETransType.SALE && transStatus.equals(TransData.ETransStatus.ADJUSTED))) {
            typeText = ResourceUtil.getString(R.string.receipt_tip_adjust);
        } else if (transType == ETransType.SALE_COMPLETE) {
            typeText = ResourceUtil.getString(R.string.receipt_preauth_completed);
        }
        // The title is upper-cased at print time, so the resource strings and enum names may be in
        // any case.
        page.addLine().addUnit(page.createUnit().setText(typeText.toUpperCase()).setGravity(17).setWeight(5).setTextStyle(1).setFontSize(FONT_BIG));

        String pan = "";
        String exp = transData.getExpDate();

        // Only a NORMAL pre-auth uses the pre-auth masking settings, whatever the copy number.
        // Every other case picks MC or CC settings by receiptNo.
        if (transType == ETransType.PREAUTH && transStatus.equals(TransData.ETransStatus.NORMAL)) {
            boolean isExpMasked = sp.getBoolean(ResourceUtil.getString(R.string.EXP_MASK_PREAUTH));
            String maskType = sp.getString(ResourceUtil.getString(R.string.PAN_MASK_PREAUTH));
            pan = PanUtils.maskCardNo(transData.getPan(), maskType);

            // The expiry is printed with its two halves swapped around a slash, so "2612" becomes
            // "12/26". An empty or null expiry prints nothing, and a masked expiry prints the mask
            // string instead.
            exp = (exp == null || exp.isEmpty()) ? "" : isExpMasked ? ResourceUtil.getString(R.string.receipt_exp_date_mask) : exp.substring(2) + "/" + exp.substring(0, 2);
        }else {

            // Copy 1 uses the MC masking keys. Everything else falls to the CC keys below.
            if (receiptNo.intValue() == 1) {

                boolean isExpMasked = sp.getBoolean(ResourceUtil.getString(R.string.EXP_MASK_MC));
                String maskType = sp.getString(ResourceUtil.getString(R.string.PAN_MASK_MC));
                pan = PanUtils.maskCardNo(transData.getPan(), maskType);
                exp = (exp == null || exp.isEmpty()) ? "" : isExpMasked ? ResourceUtil.getString(R.string.receipt_exp_date_mask) : exp.substring(2) + "/" + exp.substring(0, 2);


            } else {
                boolean isExpMasked = sp.getBoolean(ResourceUtil.getString(R.string.EXP_MASK_CC));
                String maskType = sp.getString(ResourceUtil.getString(R.string.PAN_MASK_CC));
                pan = PanUtils.maskCardNo(transData.getPan(), maskType);
                exp = (exp == null || exp.isEmpty()) ? "" : isExpMasked ? ResourceUtil.getString(R.string.receipt_exp_date_mask) : exp.substring(2) + "/" + exp.substring(0, 2);


            }
        }

        // hasPin is kept for the input-method line further down.
        TransData.EnterMode wayType = transData.getEnterMode();
        boolean hasPin = transData.getHasPin();
        if (wayType != null) {
            pan = pan + " /" + wayType.toString();
        }
        LogUtils.d(TAG, "card pan: " + pan);
        pan = pan.substring(0,pan.length() - 3 );
        // PANs of 19 characters or more are printed in the middle font, and shorter ones in the
        // big font. The helper adds spaces to the PAN in both cases.
        if (pan.length() >= 19){
            pan = ReceiptHelper.formatStringWithSpaces(pan);
            page.addLine().addUnit(page.createUnit().setText(pan).setTextStyle(1).setFontSize(FONT_MIDDLE).setGravity(17));
        } else {
            pan = ReceiptHelper.formatStringWithSpaces(pan);
            page.addLine().addUnit(page.createUnit().setText(pan).setTextStyle(1).setFontSize(FONT_BIG).setGravity(17));
        }

        // The card type is worked out from the unmasked PAN, so masking does not affect it.
        page.addLine().addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_card_type)+ ReceiptHelper.getCardTypeFromPAN(transData.getPan())).setGravity(3).setFontSize(FONT_SMALL));
        page.addLine().addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_card_date) + exp).setGravity(3).setFontSize(FONT_SMALL));




        // The transaction's own auth code is used unless it is empty or the type is VOID. In those
        // cases the original auth code is printed, even if that is null.
        String auth_code;
        if (!TextUtils.isEmpty(transData.getAuthCode()) && !transData.getTransType().equals(ETransType.VOID.name())) {
            auth_code = transData.getAuthCode();
        } else {
            auth_code = transData.getOrigAuthCode();
        }


        page.addLine().addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.approve_code) + auth_code).setTextStyle(1).setFontSize(FONT_BIG));


        // A null or empty RRN prints just the label.
        page.addLine().addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.rrn) + (TextUtils.isEmpty(transData.getRefNo()) ? "" : transData.getRefNo())).setTextStyle(1).setFontSize(FONT_BIG));


        // The input method is rebuilt from the enter mode and the PIN flag, for example "chip
        // (PIN)". See convertEnterMode.
        page.addLine().addUnit(page.createUnit()
                .setText(ResourceUtil.getString(R.string.receipt_input_method)  + convertEnterMode(wayType, hasPin)).setFontSize(FONT_SMALL).setGravity(3));


        // The EMV app name is preferred, and the app label is used only when the name is empty. A
        // non-null result is trimmed and mapped through the helper's issuer-name lookup.
        boolean appNameEnable = !TextUtils.isEmpty(transData.getEmvAppName());
        String sAPP = ResourceUtil.getString(R.string.receipt_app_name);
        String sAPP_Content = appNameEnable ? transData.getEmvAppName() : transData.getEmvAppLabel();
        if (sAPP_Content != null) {
           sAPP_Content = ReceiptHelper.getIssuerNameFIN(sAPP_Content.trim());
        }




        // Manually keyed cards print neither the application name nor the AID line.
        if(transData.getEnterMode() != TransData.EnterMode.MANUAL) {

            page.addLine().addUnit(page.createUnit()
                    .setText(sAPP + ": " + (sAPP_Content == null ? "" : sAPP_Content)).setFontSize(FONT_SMALL).setGravity(3));

            page.addLine().addUnit(page.createUnit()
                    .setText(ResourceUtil.getString(R.string.receipt_app_id) + (TextUtils.isEmpty(transData.getAid()) ? "" : transData.getAid())).setFontSize(FONT_SMALL).setGravity(3));

        }

        // TVR & TSI
        if (!transData.getTransType().equals(ETransType.VOID.name()) && !transData.getTransType().equals(ETransType.SALE_COMPLETE.name())

            ) {
            // TVR and TSI are printed together only when both are present. Voids and completions
            // skip them entirely.
            if (transData.getTvr() != null && transData.getTsi() != null) {
                page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_tvr) + ": " + transData.getTvr()).setGravity(3).setFontSize(FONT_SMALL));
                page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_tsi) + ": " + transData.getTsi()).setGravity(3).setFontSize(FONT_SMALL));
            }
        }

        ReceiptHelper.addDottedLine(page);

        // tipAdjustVoid marks a void of an adjusted original. It only matters in the no-tip
        // branch, where the original amount replaces the current one.
        boolean tipAdjustVoid = (transType == ETransType.VOID) && TransData.ETransStatus.ADJUSTED.equals(transData.getOrigTransState());
        // 金额
        long tips = ConvertUtils.parseLongSafe(transData.getTipAmount(), 0);
        // With a tip, three rows are printed: base, tip and total. The base is the total minus the
        // tip, so an amount of 1500 with a tip of 300 prints base 1200, tip 300 and total 1500.
        if (tips > 0) {

            String strAmount;
            long iAmount = ConvertUtils.parseLongSafe(transData.getAmount(), 0) - tips;
            strAmount = CurrencyConverter.convert(iAmount, transData.getCurrency());

            // Converted strings longer than 13 characters share one unit with their label. Shorter
            // ones go in a right-aligned second column weighted 2.2 against the label's 1.
            if(strAmount.length() > 13 ){
                page.addLine().addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount) + " " + strAmount).setTextStyle(1).setFontSize(FONT_BIG).setWeight(2));
            }else {
                page.addLine().addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(3).setWeight(1))
                        .addUnit(page.createUnit().setText(strAmount).setTextStyle(1).setFontSize(FONT_BIG).setGravity(5).setWeight(2.2f));
            }


            strAmount = CurrencyConverter.convert(tips, transData.getCurrency());

            page.addLine().addUnit(page.createUnit()
                    .setText(ResourceUtil.getString(R.string.receipt_amount_tip)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(3).setWeight(1))
                    .addUnit(page.createUnit().setText(strAmount).setTextStyle(1).setFontSize(FONT_BIG).setGravity(5).setWeight(2.2f));



            ReceiptHelper.addDottedLine(page);

            // The total row uses the full amount, negated for a VOID, so the void slip shows a
            // negative total.
            iAmount = ConvertUtils.parseLongSafe(transData.getAmount(), 0);
            if (transData.getTransType().equals(ETransType.VOID.name())) {
                strAmount = CurrencyConverter.convert(-iAmount, transData.getCurrency());
            } else {
                strAmount = CurrencyConverter.convert(iAmount, transData.getCurrency());
            }
            if(strAmount.length() > 13 ){
                page.addLine().addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount_total) + " " + strAmount).setTextStyle(1).setFontSize(FONT_BIG).setWeight(2));
            }else {
                page.addLine().addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount_total)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(3).setWeight(1))
                        .addUnit(page.createUnit().setText(strAmount).setTextStyle(1).setFontSize(FONT_BIG).setGravity(5).setWeight(2.2f));
            }

        } else {
            // Without a tip, one amount row is printed. The original amount is used for a void of
            // an adjusted sale. A void whose original is a SALE_COMPLETE takes field 71 instead,
            // and that check runs second, so it wins if both apply.
            long iAmount = ConvertUtils.parseLongSafe(transData.getAmount(), 0);
            if (tipAdjustVoid) {
                iAmount = ConvertUtils.parseLongSafe(transData.getOrigAmount(), 0);
            }

            if (transType == ETransType.VOID&&origTransType != null&&origTransType.getTransName()
                    .equals(ETransType.SALE_COMPLETE.getTransName())) {

                iAmount = ConvertUtils.parseLongSafe(transData.getField71(), 0);


            }


            String strAmount;

            // As in the tip branch, only VOID negates the printed amount.
            if (transData.getTransType().equals(ETransType.VOID.name())) {
                strAmount = CurrencyConverter.convert(-iAmount, transData.getCurrency());
            } else {
                strAmount = CurrencyConverter.convert(iAmount, transData.getCurrency());
            }
            if(strAmount.length() > 13 ){
                page.addLine().addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount) + " " + strAmount).setTextStyle(1).setFontSize(FONT_BIG).setWeight(2));
            }else {
                page.addLine().addUnit(page.createUnit()
                        .setText(ResourceUtil.getString(R.string.receipt_amount)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(3).setWeight(1))
                        .addUnit(page.createUnit().setText(strAmount).setTextStyle(1).setFontSize(FONT_BIG).setGravity(5).setWeight(2.2f));

            }
        }
        ReceiptHelper.addDottedLine(page);

        // The tenure row appears only for a non-empty tenure and prints the value followed by "
        // MONTHS".
        String ins = transData.getTenure();
        if (ins != null && !ins.isEmpty()) {
            page.addLine().addUnit(page.createUnit()
                    .setText(ResourceUtil.getString(R.string.receipt_tenure)).setTextStyle(1).setFontSize(FONT_SMALL))
                    .addUnit(page.createUnit().setText(transData.getTenure() + " MONTHS").setTextStyle(1).setGravity(5).setFontSize(FONT_SMALL));
            long iAmount = ConvertUtils.parseLongSafe(transData.getInstallmentAmount(), 0);
            CurrencyConverter.convert(iAmount, transData.getCurrency());

            ReceiptHelper.addDottedLine(page);
        }


        boolean isPinFree = !transData.isHasPin();
        boolean isSignFree = transData.isSignFree();
        boolean isVOID = transData.getTransType().equals(ETransType.VOID.name());
        boolean isVSale_Complete = transData.getTransType().equals(ETransType.SALE_COMPLETE.name());
        // The PIN block is skipped for VOID and SALE_COMPLETE. Otherwise a PIN transaction prints
        // "PIN verified" with "no signature required", and a PIN bypass prints its own line.
        if (!isVOID && !isVSale_Complete) {

            if (!isPinFree) {
                page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.pin_verified)).setTextStyle(1).setGravity(17));
                page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.no_signature_required)).setGravity(17));
                ReceiptHelper.addDottedLine(page);
            } else if (transData.getPinBypass()) {
                page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.pin_bypass)).setTextStyle(1).setGravity(17));
                ReceiptHelper.addDottedLine(page);
            }
        }

        // The signature area is printed only when the transaction is not sign-free. Whether a PIN
        // was entered does not change this.
        if (!isSignFree) {


            Bitmap signature = loadSignature(transData);
            if (signature != null) {
                // The signature is scaled to 150 pixels high, keeping its aspect ratio. A 300x100
                // image gives hScale 1.5 and a 450x150 result. When there is no signature data, a
                // blank line holds the space instead.
                double scale = 150.0 ;
                double hScale=scale/signature.getHeight();
                double wScale = signature.getWidth() * hScale;

                page.addLine().addUnit(page.createUnit().setBitmap(resizeSignature(signature, wScale, scale)).setGravity(17));

            }
            else {page.addLine().addUnit(page.createUnit().setText("\n"));}

            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_cardholder_sign)).setTextStyle(1).setGravity(17));

        }

        {
            // A name in surname/given form is printed as "given surname", so "DOE/JOHN" becomes
            // "JOHN DOE". "DOE/" splits to one part and prints "DOE". A lone "/" splits to nothing
            // and prints an empty line.
            String cardHName = transData.getCardHolderName();
            if (!TextUtils.isEmpty(cardHName)) {
                cardHName = cardHName.trim();
                if (cardHName.contains("/")) {
                    // swap the two parts around the slash
                    LogUtils.d("Cardholdername",cardHName);
                    String[]names = cardHName.split("/");
                    if(names.length>1){
                        cardHName = names[1] + " " + names[0];}
                    else if(names.length>0){
                        cardHName=names[0];

                    }
                    else {cardHName ="";}

                }
                page.addLine().addUnit(page.createUnit().setText(cardHName).setGravity(17));
            }

        }

        // A blank spacer line separates the cardholder block from the agreement text.
        page.addLine().addUnit(page.createUnit().setText(" "));

        // Cash advances print the agree-to-receive wording, and every other type prints
        // agree-to-pay.
        if (transData.getTransType().equals(ETransType.CASH_ADVANCE.name())) {
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.agree_to_receive)).setFontSize(FONT_SMALL).setGravity(17));
        } else {
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.agree_to_pay)).setFontSize(FONT_SMALL).setGravity(17));
        }
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.thanks_for_using_pos)).setFontSize(FONT_SMALL).setGravity(17));


        // The stub label names which copy this is. Copy numbers other than 1 and 2 get no stub
        // line.
        if (receiptNo.intValue() == 1) {
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_stub_merchant)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(17));
        } else if (receiptNo.intValue() == 2){
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_stub_user)).setTextStyle(1).setFontSize(FONT_BIG).setGravity(17));
        }

        // last two line
        page.addLine().addUnit(page.createUnit().setText("\n\n"));



        // Rendering happens only after every line has been added, so nothing can be added to the
        // page once the view is returned.
        return pageF.pageToView(page, 384);
    }

    /**
     * The width and height are truncated to int, so 449.9 becomes 449. The scaling uses filtering
     * for smoother edges.
     */
    public Bitmap resizeSignature(Bitmap signature, double newWidth, double newHeight) {
        return Bitmap.createScaledBitmap(signature, (int) newWidth, (int) newHeight, true);
    }

    private String genFreePrompt(int prompt, long amount, int method, TransData transData) {
        return ResourceUtil.getString(prompt) + CurrencyConverter.convert(amount, transData.getCurrency()) + ", " + ResourceUtil.getString(method);
    }

    /**
     * Returns null when the transaction has no signature data. Otherwise it decodes the stored
     * JBIG bytes into a bitmap through the GL image-processing service.
     */
    private Bitmap loadSignature(TransData transData) {
        byte[] ndata = transData.getSignData();
        if (ndata == null)
            return null;
        return GL.getGL().getImgProcessing().jbigToBitmap(ndata);
    }

    /**
     * Maps each known enter mode to its receipt label. A null or unlisted mode gives an empty
     * label, and " (PIN)" is still appended when a PIN was entered, giving just " (PIN)".
     */
    private String convertEnterMode(TransData.EnterMode wayType, boolean hasPin) {
        String sMode = "";
        if (wayType == TransData.EnterMode.INSERT) {
            sMode = ResourceUtil.getString(R.string.receipt_chip);
        } else if (wayType == TransData.EnterMode.CLSS) {
            sMode = ResourceUtil.getString(R.string.receipt_clss);
        } else if (wayType == TransData.EnterMode.CLSS_MSTRIPE) {
            sMode = ResourceUtil.getString(R.string.receipt_clss_mstripe);
        } else if (wayType == TransData.EnterMode.FALLBACK) {
            sMode = ResourceUtil.getString(R.string.receipt_fallback);
        } else if (wayType == TransData.EnterMode.MANUAL) {
            sMode = ResourceUtil.getString(R.string.receipt_manual);
        } else if (wayType == TransData.EnterMode.SWIPE) {
            sMode = ResourceUtil.getString(R.string.receipt_swipe);
        }else if (wayType == TransData.EnterMode.QR) {
            sMode = ResourceUtil.getString(R.string.receipt_qr);
        }
        if (hasPin) {
            return sMode + " (PIN)";
        } else
            return sMode;
    }



}
