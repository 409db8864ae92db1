/*
 * Runs a tip adjustment as a state machine that moves from invoice entry to new amount, then
 * signature, then print. It finds the original sale by invoice number, rejects sales that cannot
 * be adjusted, and then takes the new amounts. The stored original record is rewritten in place
 * with the new total, the new tip, a new time and the ADJUSTED state. Its fields are then copied
 * into this transaction's own transData, which is printed. The constructor used sets two flags,
 * and bindStateOnAction reads them to choose where the flow starts; origTransData must hold the
 * original before ENTER_AMOUNT starts.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.abl.utils.EncUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.pay.trans.action.ActionInputTransData;
import com.pax.pay.trans.action.ActionSignature;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.task.PrintTask;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.LinkedHashMap;
import java.util.List;

public class AdjustTrans extends BaseTrans {
    /**
     * Each constant's toString is the key passed to bind and gotoState, and onActionResult maps
     * the key back with valueOf.
     */
    enum State {
        ENTER_TRANSNO,
        ENTER_AMOUNT,
        SIGNATURE,
        PRINT
    }

    /**
     * The stored original sale; it is updated and saved in place, not copied.
     */
    private TransData origTransData;
    /**
     * With isNeedInputTransNo, this selects the start path in bindStateOnAction: prompt for a
     * number, look up a given number, or use the given record.
     */
    private boolean isNeedFindOrigTrans = true;
    private boolean isNeedInputTransNo = true;
    private String origTransNo;

    public AdjustTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.ADJUST, transListener);
        isNeedFindOrigTrans = true;
        isNeedInputTransNo = true;
    }

    /**
     * The record passed in is used directly and never goes through validateOrigTransData, so the
     * type, status, setting and card range checks are skipped on this path.
     */
    public AdjustTrans(Context context, TransData origTransData, ATransaction.TransEndListener transListener) {
        super(context, ETransType.ADJUST, transListener);
        this.origTransData = origTransData;
        isNeedFindOrigTrans = false;
        isNeedInputTransNo = false;
    }

    /**
     * The number is looked up without prompting; a null or non-numeric string parses to -1 and
     * goes through the same lookup.
     */
    public AdjustTrans(Context context, String origTransNo, ATransaction.TransEndListener transListener) {
        super(context, ETransType.ADJUST, transListener);
        this.origTransNo = origTransNo;
        isNeedFindOrigTrans = true;
        isNeedInputTransNo = false;
    }

    @Override
    protected void bindStateOnAction() {

        ActionInputTransData enterTransNoAction = new ActionInputTransData(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                Context context = getCurrentContext();
                ((ActionInputTransData) action).setParam(context, getString(R.string.trans_adjust))
                        .setInputLine(getString(R.string.prompt_input_transno), ActionInputTransData.EInputType.NUM, 6, false);
            }
        });
        bind(State.ENTER_TRANSNO.toString(), enterTransNoAction, true);

        ActionInputTransData newTipsAction = new ActionInputTransData(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                String title = getString(R.string.trans_adjust);

                // Read when the state starts, so origTransData must already be set by the
                // constructor or by validateOrigTransData.
                String transAmount = origTransData.getAmount();
                String transTips = origTransData.getTipAmount();
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put(getString(R.string.prompt_total_amount), transAmount);
                map.put(getString(R.string.prompt_ori_tips), transTips);
                map.put(getString(R.string.prompt_adjust_percent), SysParam.getInstance().
                        getString(R.string.EDC_ADJUST_TIP_PERCENT));

                ((ActionInputTransData) action).setParam(getCurrentContext(), title, map)
                        .setInputLine(getString(R.string.prompt_new_tips),
                                ActionInputTransData.EInputType.AMOUNT, 12, false);
            }
        });
        bind(State.ENTER_AMOUNT.toString(), newTipsAction, true);

        ActionSignature signatureAction = new ActionSignature(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionSignature) action).setParam(getCurrentContext(), origTransData.getAmount());
            }
        });
        bind(State.SIGNATURE.toString(), signatureAction);

        // The task is bound to the transData object now, and later setters fill that same object
        // before PRINT runs.
        PrintTask printTask = new PrintTask(getCurrentContext(), transData, PrintTask.genTransEndListener(this, State.PRINT.toString()));
        bind(State.PRINT.toString(), printTask);

        if (isNeedInputTransNo) {
            gotoState(State.ENTER_TRANSNO.toString());
        } else if (isNeedFindOrigTrans) {
            validateOrigTransData(Utils.parseLongSafe(origTransNo, -1L));
        } else {
            // Only this path sets the issuer before entry; on every path, copyOrigTransData sets
            // it again after the amount is entered.
            updateAcqIssuer();
            gotoState(State.ENTER_AMOUNT.toString());
        }
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // PRINT has no case of its own, so its result goes to the default branch and ends the
        // transaction.
        State state = State.valueOf(currentState);
        switch (state) {
            case ENTER_TRANSNO:
                onEnterInvoiceNo(result);
                break;
            case ENTER_AMOUNT:
                onEnterAmount(result);
                break;
            case SIGNATURE:
                onSignature(result);
                break;
            default:
                transEnd(result);
                break;
        }
    }

    private void onInputPwd(ActionResult result) {
        String data = EncUtils.sha1((String) result.getData());
        if (!data.equals(SysParam.getInstance().getString(R.string.SEC_ADJUST_PWD))) {
            transEnd(new ActionResult(-28, null));
            return;
        }
        if (isNeedInputTransNo) {
            gotoState(State.ENTER_TRANSNO.toString());
        } else if (isNeedFindOrigTrans) {
            validateOrigTransData(Utils.parseLongSafe(origTransNo, -1L));
        } else {
            updateAcqIssuer();
            gotoState(State.ENTER_AMOUNT.toString());
        }
    }

    private void onEnterInvoiceNo(ActionResult result) {
        String content = (String) result.getData();
        // A null entry is looked up as invoice 0 rather than -1.
        if (content != null) {
            long invoiceNo = Utils.parseLongSafe(content, -1L);
            validateOrigTransData(invoiceNo);
        } else {
            long invoiceNo = 0L;
            validateOrigTransData(invoiceNo);
        }
    }

    private void onEnterAmount(ActionResult result) {

        // getData is taken as the new total and getData1 as the new tip, both as non-null Long
        // values.
        long newTotalAmount = (Long) result.getData();
        long newTipAmount = (Long) result.getData1();
        //TipAmount
        if (TransData.ETransStatus.NORMAL == origTransData.getTransState()) {
            origTransData.setOrigAmount(origTransData.getAmount());
        }
        origTransData.setAmount("" + Long.toString(newTotalAmount));
        origTransData.setTipAmount("" + Long.toString(newTipAmount)); //Tip Amount

        origTransData.setOrigDateTime(origTransData.getDateTime());
        transData.getTraceNo();
        transData.getOrigTransNo();

        long traceNo = origTransData.getTraceNo();
        origTransData.getOrigTransNo();

        // The original record's origTransNo becomes its own trace number, which copyOrigTransData
        // then copies into transData.
        origTransData.setOrigTransNo(traceNo);

        origTransData.setDateTime(Device.getTime("yyyyMMddHHmmss"));
        origTransData.setTransState(TransData.ETransStatus.ADJUSTED);
        // The previous offline send state is kept before the record is marked OFFLINE_NOT_SENT.
        origTransData.setOrigOfflineSendState(origTransData.getOfflineSendState());
        origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        // The record is saved before copying, so transData receives the new amounts and ADJUSTED
        // as its origTransState.
        GreendaoHelper.getTransDataHelper().update(origTransData);
        copyOrigTransData();

        // The sequence number is advanced once per adjustment, after both records are updated.
        Component.incSeqNo();
        gotoState(State.SIGNATURE.toString());
    }

    /**
     * The checks run in order, and the first failure ends the transaction: -16 when nothing is
     * found, -15 for an unknown type, -36 when the type or terminal setting forbids adjustment,
     * -17 when voided, and -63 when the card range is missing or forbids tip adjustment.
     */
    private void validateOrigTransData(long origInvoiceNo) {
        List<TransData> origTransDataList = GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(origInvoiceNo);
        if (null == origTransDataList || origTransDataList.size() == 0) {
            transEnd(new ActionResult(-16, null));
            return;
        }
        //must find only one data since trans no must be unique
        if (origTransDataList.size() == 1) {
            origTransData = origTransDataList.get(0);
            // The stored type string is converted back to ETransType; a string matching no
            // constant gives null.
            ETransType trType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
            if (trType == null) {
                transEnd(new ActionResult(-15, null));
                return;
            }

            if (!trType.isAdjustAllowed()) {
                transEnd(new ActionResult(-36, null));
                return;
            }

            // This reaches the terminal-wide EDC_SUPPORT_ADJUST_TIP setting, because origTransData
            // is non-null here.
            if (!isAdjustSupported(origTransData)) {
                transEnd(new ActionResult(-36, null));
                return;
            }

            TransData.ETransStatus trStatus = origTransData.getTransState();
            if (trStatus.equals(TransData.ETransStatus.VOIDED)) {
                transEnd(new ActionResult(-17, null));
                return;
            }

            //范围检查
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(origTransData.getPan());
            // The card range is found from the original PAN, and tip adjustment must be enabled
            // for that range.
            if (null == cardRange) {
                transEnd(new ActionResult(-63, null));
                return;
            }
            if (!cardRange.isTipAdjustAllowed()) {
                transEnd(new ActionResult(-63, null));
                return;
            }

            gotoState(State.ENTER_AMOUNT.toString());
            return;
        }

        //若有2个，或2个以上流水，不允许调整。
        transEnd(new ActionResult(-36, null));
    }

    private void updateAcqIssuer() {
        transData.setIssuer(origTransData.getIssuer());
    }

    /**
     * Returns false for a null record or when EDC_SUPPORT_ADJUST_TIP is off; the record's own
     * fields are not read.
     */
    public static boolean isAdjustSupported(TransData origTransData) {
        return origTransData != null && SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_ADJUST_TIP);
    }

    private void onSignature(ActionResult result) {
        byte[] signData = (byte[]) result.getData();
        byte[] signPath = (byte[]) result.getData1();
        // The signature is saved to both records only when both arrays are non-empty; otherwise
        // the flow still goes to PRINT, with no signature stored.
        if (null != signData && signData.length > 0 && null != signPath && signPath.length > 0) {
            transData.setSignData(signData);
            transData.setSignPath(signPath);
            origTransData.setSignData(signData);
            origTransData.setSignPath(signPath);
            GreendaoHelper.getTransDataHelper().update(origTransData);
        }
        gotoState(State.PRINT.toString());
    }

    /**
     * This must run after onEnterAmount has updated origTransData, so that transData carries the
     * new total, the new tip and the linked trace number. The adjustment is marked PIN-free and
     * reuses the original auth code and reference number.
     */
    private void copyOrigTransData() {
        String tipAmount=origTransData.getTipAmount();
        long linkedTransNo=origTransData.getOrigTransNo();
        transData.setAmount(origTransData.getAmount());
        transData.setTipAmount(tipAmount);
        transData.setOrigBatchNo(origTransData.getBatchNo());
        transData.setOrigAuthCode(origTransData.getAuthCode());
        transData.setOrigTransState(origTransData.getTransState());
        transData.setOrigRefNo(origTransData.getRefNo());
        transData.setOrigTransNo(linkedTransNo );
        transData.setPan(origTransData.getPan());
        transData.setExpDate(origTransData.getExpDate());
        transData.setIssuer(origTransData.getIssuer());
        transData.setInvoiceNo(origTransData.getInvoiceNo());
        transData.setOrigTransType(origTransData.getTransType());
        transData.setEnterMode(origTransData.getEnterMode());
        transData.setPinFree(true);
        transData.setAuthCode(origTransData.getAuthCode());
        transData.setRefNo(origTransData.getRefNo());
        transData.setEmvAppName(origTransData.getEmvAppName());
        transData.setAid(origTransData.getAid());
        transData.setEmvAppLabel(origTransData.getEmvAppLabel());
    }

}
