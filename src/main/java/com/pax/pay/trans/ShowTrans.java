/*
 * Shows the details of one stored transaction, found either through a given record, a given
 * invoice number, or one the user types in. The constructor chosen sets the two flags that
 * bindStateOnAction reads to pick the first step: ask for the number, look it up, or go straight
 * to display. A lookup passes through validateOrigTransData and generalValidate, which end the
 * flow with a result code on any failed check. On success copyOrigTransData fills transData from
 * origTransData before the detail screen is built from both records.
 */
package com.pax.pay.trans;

import android.content.Context;
import android.text.TextUtils;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.trans.action.ActionDispTransDetail;
import com.pax.pay.trans.action.ActionInputTransData;
import com.pax.pay.trans.component.Component;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class ShowTrans extends BaseTrans {

    enum State {
        ENTER_TRANSNO,
        TRANS_DETAIL
    }

    /**
     * With isNeedInputTransNo, selects the start path in bindStateOnAction; both are fixed by the
     * constructor.
     */
    private boolean isNeedFindOrigTrans = true;
    private boolean isNeedInputTransNo = true;
    private boolean needOfflineSend = true;
    private String origTransNo;

    /**
     * The record being shown; it is set by the constructor, by validateOrigTransData, or stays
     * null until a lookup succeeds.
     */
    public TransData origTransData;
    /**
     * Field initialisers run after the super constructor, so the four-argument constructor can
     * replace this default afterwards.
     */
    private String title = getString(R.string.trans_show);

    public ShowTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.SHOW, transListener);

        this.isNeedFindOrigTrans = true;
        this.isNeedInputTransNo = true;
    }

    /**
     * Takes an already loaded record, so no lookup or validation runs and the flow goes straight
     * to the detail screen.
     */
    public ShowTrans(Context context, TransData origTransData, ATransaction.TransEndListener transListener) {
        super(context, ETransType.SHOW, transListener);

        this.origTransData = origTransData;
        this.isNeedFindOrigTrans = false;
        this.isNeedInputTransNo = false;
    }

    /**
     * The number is parsed with -1 as its fallback and looked up without asking the user.
     */
    public ShowTrans(Context context, String origTransNo, ATransaction.TransEndListener transListener) {
        super(context, ETransType.SHOW, transListener);

        this.origTransNo = origTransNo;
        this.isNeedFindOrigTrans = true;
        this.isNeedInputTransNo = false;
    }

    /**
     * Same flow as the first constructor, but the prompt screen shows the given title; subTitle is
     * not stored.
     */
    public ShowTrans(Context context, String title, String subTitle, ATransaction.TransEndListener transListener) {
        super(context, ETransType.SHOW, transListener);

        this.isNeedFindOrigTrans = true;
        this.isNeedInputTransNo = true;

        this.title = title;
    }

    @Override
    protected void bindStateOnAction() {
        // define action
        ActionInputTransData enterTransNoAction = new ActionInputTransData(arg -> ((ActionInputTransData) arg)
                .setParam(getCurrentContext(), title).setInputLine(
                        getString(R.string.prompt_input_transno), ActionInputTransData.EInputType.NUM, 6, false));
        // Both actions are bound before any gotoState call below, since the start path may jump
        // straight to either state.
        bind(State.ENTER_TRANSNO.toString(), enterTransNoAction, true);

        // Runs when the detail action starts, which in every path shown is after copyOrigTransData
        // has filled transData.
        ActionDispTransDetail confirmInfoAction = new ActionDispTransDetail(arg -> {
            ETransType eTransType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
            String transType = eTransType != null ? eTransType.getTransName() : "";

            // The amount starts as origTransData's amount and is replaced by transData's original
            // amount when that is non-empty; transData got it from origTransData's original amount
            // in copyOrigTransData.
            String amount = CurrencyConverter.convert(Utils.parseLongSafe(origTransData.getAmount(), 0), transData.getCurrency());
            if (!TextUtils.isEmpty(transData.getOrigAmount())) {
                amount = CurrencyConverter.convert(Utils.parseLongSafe(transData.getOrigAmount(), 0), transData
                        .getCurrency());
            }
            // transData's type, amount, entry mode and tracks are overwritten here, so
            // transData.getAmount holds the formatted display string from this point on.
            transData.setTransType(eTransType.name());
            transData.setAmount(amount);
            transData.setEnterMode(origTransData.getEnterMode());
            transData.setTrack2(origTransData.getTrack2());
            transData.setTrack3(origTransData.getTrack3());

            // Turns the stored 14-digit stamp into slashes and colons for display.
            String formattedDate = ConvertUtils.convert(origTransData.getDateTime(), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss");
            // When the mask setting is on, a fixed mask string is shown in place of the expiry
            // date.
            boolean needExpDateMask = SysParam.getInstance().getBoolean(ResourceUtil.getString(R.string.EXP_MASK_ST));
            String ExpDate = origTransData.getExpDate();
            if (needExpDateMask) {
                ExpDate = ResourceUtil.getString(R.string.receipt_exp_date_mask);
            } else if (ExpDate != null) {
                // Swaps the first two and last two characters around a slash, so "2512" becomes
                // "12/25".
                ExpDate = ExpDate.substring(2) + "/" + ExpDate.substring(0, 2);
            }
            // A LinkedHashMap keeps the rows on screen in the order they are put.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(getString(R.string.history_detail_type), transType);
            map.put(getString(R.string.history_detail_card_no), PanUtils.maskCardNo(origTransData.getPan(), SysParam.getInstance().getString(R.string.PAN_MASK_ST)));
            map.put(getString(R.string.history_detail_expiry_date), ExpDate);
            map.put(getString(R.string.dateTime), formattedDate);
            // The invoice number is shown padded to a width of 6.
            map.put(getString(R.string.history_detail_trace_no), Component.getPaddedNumber(origTransData.getInvoiceNo(), 6));
            map.put(getString(R.string.history_detail_amount), amount);
            map.put(getString(R.string.history_detail_auth_code), origTransData.getAuthCode());
            ((ActionDispTransDetail) arg).setParam(getCurrentContext(), getString(R.string.trans_show), map);
        });
        bind(State.TRANS_DETAIL.toString(), confirmInfoAction, true);

        // start action flow
        if (isNeedInputTransNo) {// input invoiceNo
            // The entered number arrives in onActionResult and goes on to onEnterInvoiceNo.
            gotoState(State.ENTER_TRANSNO.toString());
        } else {
            if (isNeedFindOrigTrans) {
                // A null or non-numeric origTransNo becomes -1, which is then looked up like any
                // other number.
                validateOrigTransData(Utils.parseLongSafe
                                (origTransNo, -1)
                        , false);
            } else {
                copyOrigTransData();
                gotoState(State.TRANS_DETAIL.toString());
            }
        }
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // valueOf throws IllegalArgumentException for any string that is not one of the two state
        // names.
        State state = State.valueOf(currentState);

        switch (state) {
            case ENTER_TRANSNO:
                onEnterInvoiceNo(result);
                break;
            case TRANS_DETAIL:
            // The detail screen is the last step, so its result, whatever it is, ends the
            // transaction.
            default:
                transEnd(result);
                break;
        }
    }

    private void onEnterInvoiceNo(ActionResult result) {
        // With no input the lookup uses invoice 0, and text that does not parse uses -1.
        String content = (String) result.getData();
        if (content != null) {
            long invoiceNo = Utils
                    .parseLongSafe
                            (content, -1);
            validateOrigTransData(invoiceNo, false);
        } else {
            validateOrigTransData(0, false);
        }
    }

    /**
     * Looks up the original transaction, either the last one or by invoice number
     * (preferring a sale completion when several match), then validates it.
     */
    public void validateOrigTransData(long origInvoiceNo, boolean isLastTransData) {
        // This method is only called with false in the code shown, so the invoice lookup is the
        // path in use.
        if (isLastTransData) {
            origTransData = GreendaoHelper.getTransDataHelper()
                    .findLastTransData();
            if (origTransData == null) {
                transEnd(new ActionResult(-16, null));
                return;
            }

        } else {
            List<TransData> origTransDataList = GreendaoHelper.getTransDataHelper()
                    .findTransDataByInvoiceNo(origInvoiceNo);
            if (origTransDataList == null || origTransDataList.size() == 0) {
                transEnd(new ActionResult(-16, null));
                return;
            } else if (origTransDataList.size() == 1) {

                origTransData = origTransDataList.get(0);

            } else {
                // With several matches the first sale completion wins; if there is none,
                // origTransData is not assigned here and the check below decides.
                for (TransData tempTransData : origTransDataList) {
                    if (ETransType.SALE_COMPLETE.name().equals(tempTransData.getTransType())) {
                        origTransData = tempTransData;
                        break;
                    }
                }
            }
        }
        // A pre-authorisation is refused with the same code as a missing record.
        if (origTransData == null || ETransType.PREAUTH.name().equals(origTransData.getTransType())) {
            transEnd(new ActionResult(-16, null));
            return;
        }

        generalValidate();
    }

    /**
     * Checks run in a fixed order and the first failure ends the flow with its own code: type,
     * status, offline state, then card range.
     */
    public void generalValidate() {
        ETransType trType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
        // requireNonNull throws NullPointerException if the stored type string names no
        // ETransType.
        if (!Objects.requireNonNull(trType).isVoidAllowed()) {
            transEnd(new ActionResult(-18, null));
            return;
        }

        // validate data first(basic)
        TransData.ETransStatus trStatus = origTransData.getTransState();
        if (trStatus.equals(TransData.ETransStatus.VOIDED)) {
            transEnd(new ActionResult(-17, null));
            return;
        }
        if (origTransData.getOfflineSendState() == TransData.OfflineStatus.OFFLINE_SENT) {
            transEnd(new ActionResult(-18, null));
            return;
        }

        // additional validation
        String pan = origTransData.getPan();
        // A record with no PAN skips the card range checks.
        if (pan != null) {
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(origTransData.getPan());
            if (cardRange == null) {
                transEnd(new ActionResult(-37, null));
                return;
            } else if (!cardRange.isSaleAllowed() || pan.length() > cardRange
                    .getAllowedCardLengthsMax()) {
                // check cardRange property and cardLength property
                transEnd(new ActionResult(-65, null));
                return;
            }
        }

        copyOrigTransData();
        gotoState(State.TRANS_DETAIL.toString());
    }

    /**
     * Copies the original record's amounts, references, card and EMV data into transData, mostly
     * into its orig* fields; the detail lambda then reads several of them back.
     */
    private void copyOrigTransData() {
        transData.setAmount(origTransData.getAmount());
        transData.setOrigAmount(origTransData.getOrigAmount());
        transData.setTipAmount(origTransData.getTipAmount());
        transData.setOrigBatchNo(origTransData.getBatchNo());
        transData.setOrigAuthCode(origTransData.getAuthCode());
        transData.setOrigRefNo(origTransData.getRefNo());
        transData.setOrigTransNo(origTransData.getTraceNo());
        transData.setPan(origTransData.getPan());
        transData.setExpDate(origTransData.getExpDate());
        transData.setIssuer(origTransData.getIssuer());
        transData.setOrigTransType(origTransData.getTransType());
        transData.setOrigTransState(origTransData.getTransState());
        transData.setOrigDateTime(origTransData.getDateTime());
        transData.setInvoiceNo(origTransData.getInvoiceNo());
        transData.setOrigOfflineSendState(origTransData.getOfflineSendState());
        // The original's own orig offline state goes into a separate field, so transData holds two
        // levels of offline state.
        transData.setFirstOrigOfflineSendState(origTransData.getOrigOfflineSendState());
        transData.setRefNo(origTransData.getRefNo());

        transData.setEmvAppName(origTransData.getEmvAppName());
        transData.setAid(origTransData.getAid());
        transData.setEmvAppLabel(origTransData.getEmvAppLabel());

        transData.setOrigSeqNo(origTransData.getSeqNo());
    }
}
