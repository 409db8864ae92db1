/*
 * Runs the void of a stored transaction as a state machine. bindStateOnAction registers the
 * password, transaction-number, detail, online, signature, offline-send and print steps, then
 * picks the first one. onActionResult moves from step to step as each action finishes. The
 * original record is either passed in or looked up by invoice number. A looked-up record is
 * checked by validateOrigTransData and generalValidate before its fields are copied into
 * transData. toOnlineOrNot then voids locally or goes online, and the receipt is printed.
 * origTransData is shared by every step and must be set before TRANS_DETAIL, SIGNATURE or
 * MAG_ONLINE start, because their listeners read it without a null check.
 */
package com.pax.pay.trans;

import android.content.Context;
import android.text.TextUtils;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.abl.utils.EncUtils;
import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.edc.R;
import com.pax.pay.trans.action.ActionDispTransDetail;
import com.pax.pay.trans.action.ActionInputPassword;
import com.pax.pay.trans.action.ActionInputTransData;
import com.pax.pay.trans.action.ActionOfflineSend;
import com.pax.pay.trans.action.ActionSignature;
import com.pax.pay.trans.action.ActionTransOnline;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.task.PrintTask;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class SaleVoidTrans extends BaseTrans {

    /**
     * The record being voided. It is set by the second constructor or by validateOrigTransData. It
     * is updated to VOIDED and saved once the void completes, either locally or online.
     */
    public TransData origTransData;

    /**
     * Invoice number as text, from the third constructor only. It is parsed with a fallback of -1
     * before the lookup.
     */
    private String origTransNo;

    /**
     * Each constructor sets this flag and the next one. Together they choose the path after the
     * optional password step: enter a number, look up origTransNo, or use the passed-in record
     * directly.
     */
    private boolean isNeedFindOrigTrans = true;
    private boolean isNeedInputTransNo = true;

    /**
     * Cleared by toOnlineOrNot when the void is settled locally. onSignature reads it to skip the
     * queued offline upload.
     */
    private boolean needOfflineSend = true;

    /**
     * The constant names double as the keys given to bind and gotoState. onActionResult converts
     * them back with State.valueOf, so any other key would throw IllegalArgumentException.
     */
    enum State {

        INPUT_PWD,
        ENTER_TRANSNO,
        TRANS_DETAIL,
        MAG_ONLINE,
        SIGNATURE,
        OFFLINE_SEND,
        PRINT,
    }

    /**
     * Asks the operator for the invoice number, then looks it up.
     */
    public SaleVoidTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.VOID, transListener);
        isNeedFindOrigTrans = true;
        isNeedInputTransNo = true;
    }

    /**
     * Uses the given record as is. It skips the lookup, generalValidate and the detail screen, and
     * goes through checkCardAndPin.
     */
    public SaleVoidTrans(Context context, TransData origTransData, ATransaction.TransEndListener transListener) {
        super(context, ETransType.VOID, transListener);
        this.origTransData = origTransData;
        isNeedFindOrigTrans = false;
        isNeedInputTransNo = false;
    }

    /**
     * Looks up the given invoice number without prompting for one.
     */
    public SaleVoidTrans(Context context, String origTransNo, ATransaction.TransEndListener transListener) {
        super(context, ETransType.VOID, transListener);
        this.origTransNo = origTransNo;
        isNeedFindOrigTrans = true;
        isNeedInputTransNo = false;
    }

    @Override
    protected void bindStateOnAction() {

        // The password length comes from the system parameters at the moment the step starts, so a
        // settings change applies to the next void.
        ActionInputPassword inputPasswordAction = new ActionInputPassword(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionInputPassword) action)
                        .setParam(getCurrentContext(),
                                SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_VOID_PASSWORD_LEN)),
                                getString(R.string.prompt_void_pwd),
                                null);
            }
        });
        bind(State.INPUT_PWD.toString(), inputPasswordAction, true);

        // A numeric input line with length argument 6. Its text is parsed in onEnterInvoiceNo.
        ActionInputTransData enterTransNoAction =
                new ActionInputTransData(new AAction.ActionStartListener() {
                    @Override
                    public void onStart(AAction action) {
                        ((ActionInputTransData) action).setParam(getCurrentContext(),
                                getString(R.string.trans_void)).setInputLine(
                                getString(R.string.prompt_input_transno), ActionInputTransData.EInputType.NUM, 6, false);
                    }
                });
        bind(State.ENTER_TRANSNO.toString(), enterTransNoAction, true);

        ActionDispTransDetail confirmInfoAction =
                new ActionDispTransDetail(new AAction.ActionStartListener() {
                    @Override
                    public void onStart(AAction action) {
                        // transName stays empty when the stored type is not an ETransType
                        // constant. In that case the SALE_COMPLETE comparisons below are simply
                        // false.
                        String transName = "";
                        ETransType eTransType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
                        if (eTransType != null) {
                            transName = eTransType.getTransName();
                        }
                        String amount = CurrencyConverter.convert(Utils.parseLongSafe(origTransData.getAmount(), 0),
                                transData.getCurrency());
                        // Non-completion originals show the original amount when one is recorded.
                        // For example, amount "1500" and origAmount "1000" on a SALE show 1000. A
                        // SALE_COMPLETE with the same values shows 1500.
                        if (!TextUtils.isEmpty(transData.getOrigAmount()) && !transName.equals(ETransType.SALE_COMPLETE.getTransName())) {
                            amount = CurrencyConverter.convert(Utils.parseLongSafe(transData.getOrigAmount(), 0),
                                    transData.getCurrency());
                        }

                        // Track data is not copied by copyOrigTransData. On the lookup path it is
                        // set only here, when the detail screen starts.
                        transData.setEnterMode(origTransData.getEnterMode());
                        transData.setTrack2(origTransData.getTrack2());
                        transData.setTrack3(origTransData.getTrack3());
                        // Reformats the stored yyyyMMddHHmmss timestamp into slashed date and
                        // colon-separated time for display.
                        String dateTime = ConvertUtils.convert(origTransData.getDateTime(),
                                "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss");
                        // Insertion order is kept, so the rows appear on screen in the order they
                        // are put.
                        LinkedHashMap<String, String> dataList = new LinkedHashMap<>();
                        dataList.put(getString(R.string.history_detail_type), transName);
                        dataList.put(getString(R.string.history_detail_amount), amount);
                        dataList.put(getString(R.string.history_detail_card_no),
                                PanUtils.maskCardNo(origTransData.getPan(),
                                        SysParam.getInstance().getString(R.string.PAN_MASK_DISPLAY)));

                        dataList.put(getString(R.string.history_detail_auth_code),
                                origTransData.getAuthCode());
                        dataList.put(getString(R.string.history_detail_ref_no), origTransData.getRefNo());
                        // The invoice number is padded to width 6 for display.
                        dataList.put(getString(R.string.history_detail_trace_no),
                                Component.getPaddedNumber(origTransData.getInvoiceNo(), 6));
                        dataList.put(getString(R.string.dateTime), dateTime);
                        ((ActionDispTransDetail) action).setParam(getCurrentContext(),
                                getString(R.string.trans_void),
                                dataList);
                    }
                });
        bind(State.TRANS_DETAIL.toString(), confirmInfoAction, true);

        ActionTransOnline transOnlineAction = new ActionTransOnline(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionTransOnline) action).setParam(getCurrentContext(), transData);
            }
        });
        bind(State.MAG_ONLINE.toString(), transOnlineAction, true);

        ActionSignature signatureAction = new ActionSignature(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                String transName = "";
                ETransType eTransType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
                if (eTransType != null) {
                    transName = eTransType.getTransName();
                }
                // The amount shown for signing follows the same rule as the detail screen. The
                // exception is SALE_COMPLETE, which uses field71; toOnlineOrNot stores the
                // completion amount there before swapping amount with origAmount.
                String amount = transData.getAmount();
                if (!TextUtils.isEmpty(transData.getOrigAmount()) && !transName.equals(ETransType.SALE_COMPLETE.getTransName())) {
                    amount = transData.getOrigAmount();
                }
                if (transName.equals(ETransType.SALE_COMPLETE.getTransName())) {
                    amount = transData.getField71();
                }
                ((ActionSignature) action).setParam(getCurrentContext(), amount);
            }
        });
        bind(State.SIGNATURE.toString(), signatureAction);

        ActionOfflineSend offlineSendAction = new ActionOfflineSend(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionOfflineSend) action).setParam(getCurrentContext());
            }
        });
        bind(State.OFFLINE_SEND.toString(), offlineSendAction);

        // The print task is built once, at bind time, with the transData object. Fields set on
        // transData later are therefore visible when it prints.
        PrintTask printTask = new PrintTask(getCurrentContext(), transData,
                PrintTask.genTransEndListener(this, State.PRINT.toString()));
        bind(State.PRINT.toString(), printTask);

        // When void-password control is on, the same three-way choice is made in onInputPwd after
        // the password matches.
        if (SysParam.getInstance().getBoolean(R.string.PASSWORD_CONTROL_VOID_PASSWORD)) {
            gotoState(State.INPUT_PWD.toString());
        } else {
            if (isNeedInputTransNo) {
                gotoState(State.ENTER_TRANSNO.toString());
            } else if (isNeedFindOrigTrans) {
                // A non-numeric origTransNo gives -1, which is passed to the lookup as the invoice
                // number.
                validateOrigTransData(Utils.parseLongSafe(origTransNo, -1), false);
            } else {
                // The passed-in record skips validation and the detail screen and goes straight to
                // the online/offline decision.
                copyOrigTransData();
                checkCardAndPin();
            }
        }
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        State state = State.valueOf(currentState);
        switch (state) {
            case INPUT_PWD:
                onInputPwd(result);
                break;

            case ENTER_TRANSNO:
                onEnterInvoiceNo(result);
                break;

            case TRANS_DETAIL:
                toOnlineOrNot();
                break;

            // After the online step, the original is marked VOIDED. A NOT_SENT upload state
            // becomes SENT, so the record no longer counts as waiting. The record is then saved
            // before printing.
            case MAG_ONLINE:
                origTransData.setTransState(TransData.ETransStatus.VOIDED);
                if (origTransData.getOfflineSendState() == TransData.OfflineStatus.OFFLINE_NOT_SENT) {
                    origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_SENT);
                }
                GreendaoHelper.getTransDataHelper().update(origTransData);
                gotoState(State.PRINT.toString());
                break;

            case SIGNATURE:
                onSignature(result);
                break;

            // OFFLINE_SEND is reached only from onSignature, and always continues to printing.
            case OFFLINE_SEND:
                gotoState(State.PRINT.toString());
                break;

            case PRINT:
                // A failed print shows the result and re-enters PRINT. The loop ends only when
                // printing returns 0 or Bluetooth printing is in use.
                if (result.getRet() == 0 || Utils.needBtPrint()) {  //success or bt
                    transEnd(result);
                } else {
                    dispResult(transType.getTransName(), result, null);
                    gotoState(State.PRINT.toString());
                }
                break;

            default:
                transEnd(result);
                break;
        }
    }

    /**
     * Chooses between settling the void locally and sending it online. A local void inserts
     * transData, marks the original VOIDED, increments the transaction and sequence numbers and
     * goes to PRINT. An online void goes to MAG_ONLINE, whose result handler marks the original
     * instead.
     */
    private void toOnlineOrNot() {
        String transName = "";
        ETransType eTransType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
        if (eTransType != null) {
            transName = eTransType.getTransName();
        }
        // validateOrigTransData rejects PREAUTH originals. This branch is therefore reached only
        // when origTransData arrives another way, such as the second constructor or a subclass
        // overriding validateOrigTransData.
        if (transData.getOrigTransType().equals(ETransType.PREAUTH.name())) {

            // Traced by the original's first upload state. SENT gives the void a null state. Null
            // with an ADJUSTED original also gives null, and the third check then also runs. Null
            // without ADJUSTED, or NOT_SENT, keeps NO_NEED_SEND. Each of these cases marks the
            // original NO_NEED_SEND.
            TransData.OfflineStatus status = TransData.OfflineStatus.OFFLINE_NO_NEED_SEND;
            if (origTransData.getOrigOfflineSendState() == TransData.OfflineStatus.OFFLINE_SENT) {
                origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND);
                status = null;
            }
            if (origTransData.getOrigOfflineSendState() == null && origTransData.getTransState() == TransData.ETransStatus.ADJUSTED) {
                LogUtils.e("ATransaction", "Sale(online)->tipAdjust(not upload)->Void");
                origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND);
                status = null;
            }
            if (origTransData.getOrigOfflineSendState() == TransData.OfflineStatus.OFFLINE_NOT_SENT || origTransData.getOrigOfflineSendState() == null) {
                origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND);
                updateAfterSaleCompVoid();
            }
            // Both the local-void branches clear this flag before inserting the void record.
            needOfflineSend = false;
            transData.setOfflineSendState(status);
            // The void is inserted as a new record here, while the original is updated in place.
            // The counters advance only after both are stored.
            GreendaoHelper.getTransDataHelper().insert(transData);
            origTransData.setTransState(TransData.ETransStatus.VOIDED);
            GreendaoHelper.getTransDataHelper().update(origTransData);
            Component.incTransNo();
            Component.incSeqNo();

            gotoState(State.PRINT.toString());
            return;
        }

        // A non-SALE_COMPLETE original with an offline upload still pending is voided locally by
        // the same steps as above. Any other non-null, non-SENT state goes online.
        if (origTransData.getOfflineSendState() != null && origTransData.getOfflineSendState() != TransData.OfflineStatus.OFFLINE_SENT && !transName.equals(ETransType.SALE_COMPLETE.getTransName())) {
            // The local void repeats the PREAUTH steps: the same status trace, the same insert and
            // update, and the same counter increments.
            if (origTransData.getOfflineSendState() == TransData.OfflineStatus.OFFLINE_NOT_SENT) {
                TransData.OfflineStatus status = TransData.OfflineStatus.OFFLINE_NO_NEED_SEND;
                if (origTransData.getOrigOfflineSendState() == TransData.OfflineStatus.OFFLINE_SENT) {
                    origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND);
                    status = null;
                }
                if (origTransData.getOrigOfflineSendState() == null && origTransData.getTransState() == TransData.ETransStatus.ADJUSTED) {
                    LogUtils.e("ATransaction", "Sale(online)->tipAdjust(not upload)->Void");
                    origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND);
                    status = null;
                }
                if (origTransData.getOrigOfflineSendState() == TransData.OfflineStatus.OFFLINE_NOT_SENT || origTransData.getOrigOfflineSendState() == null) {
                    origTransData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND);
                    updateAfterSaleCompVoid();
                }
                needOfflineSend = false;
                transData.setOfflineSendState(status);
                GreendaoHelper.getTransDataHelper().insert(transData);
                origTransData.setTransState(TransData.ETransStatus.VOIDED);
                GreendaoHelper.getTransDataHelper().update(origTransData);
                Component.incTransNo();
                Component.incSeqNo();
                gotoState(State.PRINT.toString());
            } else {
                gotoState(State.MAG_ONLINE.toString());
            }

        } else {
            // For a completion, field71 keeps the amount copied from the original and amount
            // becomes its origAmount before going online. For example, amount "1200" and
            // origAmount "1000" send 1000 and keep 1200 in field71. A null or SENT upload state
            // also lands in this branch.
            if (transName.equals(ETransType.SALE_COMPLETE.getTransName())) {
                transData.setField71(transData.getAmount());
                transData.setAmount(transData.getOrigAmount());
            }
            gotoState(State.MAG_ONLINE.toString());
        }
    }

    /**
     * Only relevant for SALE_COMPLETE originals; currently performs no update.
     */
    private void updateAfterSaleCompVoid() {
        ETransType eTransType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());

        if (!ETransType.SALE_COMPLETE.equals(eTransType)) return;
    }

    /**
     * The entered text is hashed with SHA-1 and compared to the stored digest. A mismatch ends the
     * transaction with code -28. A match continues on the same three paths as at startup.
     */
    private void onInputPwd(ActionResult result) {
        String pwd = (String) result.getData();
        String digest = EncUtils.sha1(pwd);

        if (!digest.equals(SysParam.getInstance().getString(R.string.PASSWORD_SET_VOID_PASSWORD))) {
            transEnd(new ActionResult(-28, null));
            return;
        }

        if (isNeedInputTransNo) {
            gotoState(State.ENTER_TRANSNO.toString());
        } else if (isNeedFindOrigTrans) {
            validateOrigTransData(Utils.parseLongSafe(origTransNo, -1), false);
        } else {
            copyOrigTransData();
            checkCardAndPin();
        }
    }

    /**
     * A null result becomes invoice number 0 and unparsable text becomes -1. Both are still passed
     * to the lookup, which ends the transaction if nothing matches.
     */
    private void onEnterInvoiceNo(ActionResult result) {
        String data = (String) result.getData();

        long transNo = 0;
        if (data != null) {
            transNo = Utils.parseLongSafe(data, -1);
        }
        validateOrigTransData(transNo, false);

    }

    /**
     * The signature image and data are stored only when both arrays are non-empty. transData is
     * saved either way.
     */
    private void onSignature(ActionResult result) {
        byte[] bitmap = (byte[]) result.getData();
        byte[] signature = (byte[]) result.getData1();

        if (bitmap != null && bitmap.length > 0 && signature != null && signature.length > 0) {
            transData.setSignData(bitmap);
            transData.setSignPath(signature);
        }

        GreendaoHelper.getTransDataHelper().update(transData);
        if (!needOfflineSend) {
            gotoState(State.PRINT.toString());
            return;
        }

        // Looks for records still waiting for upload. Printing follows directly when none are
        // found or the first one returned is this void itself. Otherwise the offline-send step
        // runs first and then prints.
        List<TransData.OfflineStatus> dataStatus = new ArrayList<>();
        dataStatus.add(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        List<TransData> offlineList = GreendaoHelper.getTransDataHelper().findOfflineTransData(dataStatus, false);
        if (offlineList.isEmpty() || (!offlineList.isEmpty() && offlineList.get(0).getId().equals(transData.getId()))) {
            gotoState(State.PRINT.toString());
        } else {
            gotoState(State.OFFLINE_SEND.toString());
        }
    }

    /**
     * Either takes the last stored record or looks up records by invoice number. It ends the
     * transaction with -16 when nothing is found. Otherwise it passes the chosen record to
     * generalValidate.
     */
    public void validateOrigTransData(long origInvoiceNo, boolean isLastTransData) {

        if (isLastTransData) {
            origTransData = GreendaoHelper.getTransDataHelper().findLastTransData();

            if (origTransData == null) {
                transEnd(new ActionResult(-16, null));
                return;
            }

        } else {
            List<TransData> origTransDataList = GreendaoHelper.getTransDataHelper().findTransDataByInvoiceNo(origInvoiceNo);
            if (origTransDataList == null || origTransDataList.isEmpty()) {
                transEnd(new ActionResult(-16, null));
                return;
            }
            // When several records share the number and none is SALE_COMPLETE, origTransData keeps
            // its earlier value. That is null unless it was set before, and null is refused with
            // -18 below.
            if (origTransDataList.size() != 1) {
                // 多条记录有相同的tracenum时，优先处理sale complete
                for (TransData tempTransData : origTransDataList) {
                    if (ETransType.SALE_COMPLETE.name().equals(tempTransData.getTransType())) {
                        origTransData = tempTransData;
                        break;
                    }
                }
            } else {
                origTransData = origTransDataList.get(0);
            }

        }

        // Pre-authorizations cannot be voided here and end with -18, whichever lookup mode was
        // used.
        if (origTransData == null || ETransType.PREAUTH.name().equals(origTransData.getTransType())) {
            transEnd(new ActionResult(-18, null));
            return;
        }

        generalValidate();
    }

    /**
     * Runs its checks in order and ends at the first failure. Void must be allowed for the type,
     * the record must not be VOIDED (-17) and must not be uploaded offline (-18). The card must
     * have a matching range (-37) that allows voids and a long enough maximum length (-66). If all
     * pass, fields are copied and the detail screen starts.
     */
    public void generalValidate() {
        ETransType trType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
        // An unknown stored type name gives a null enum here, and requireNonNull then throws
        // NullPointerException instead of ending the transaction.
        if (!(Objects.requireNonNull(trType).isVoidAllowed())) {
            transEnd(new ActionResult(-18, null));
            return;
        }

        TransData.ETransStatus trStatus = origTransData.getTransState();
        if (trStatus.equals(TransData.ETransStatus.VOIDED)) {
            transEnd(new ActionResult(-17, null));
            return;
        }
        if (origTransData.getOfflineSendState() == TransData.OfflineStatus.OFFLINE_SENT) {
            transEnd(new ActionResult(-18, null));
            return;
        }

        String pan = origTransData.getPan();
        // Records without a PAN skip the card-range checks. For example, a 19-digit PAN against a
        // range maximum of 16 ends with -66.
        if (pan != null) {
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(
                    origTransData.getPan());
            if (cardRange == null) {
                transEnd(new ActionResult(-37, null));
                return;
            }

            if (!cardRange.isVoidAllowed() || pan.length() > cardRange.getAllowedCardLengthsMax()) {
                transEnd(new ActionResult(-66, null));
                return;
            }
        }

        copyOrigTransData();
        gotoState(State.TRANS_DETAIL.toString());
    }

    /**
     * Fills the void record from the original. It keeps the same invoice number, reference number
     * and amounts, and records the original's batch, trace, sequence and offline states as its
     * orig fields.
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
        transData.setEnterMode(origTransData.getEnterMode());
        transData.setHasPin(origTransData.getHasPin());

        LogUtils.e("ATransaction", "void trans origTransData:" + origTransData.getTransType());
        LogUtils.e("ATransaction", "void trans origTransDataE:" + ETransType.SALE_COMPLETE.getTransName());
        // A completion refers back to its own original, so the void takes that record's trace
        // number and date-time instead of the completion's.
        if (origTransData.getTransType().equals(ETransType.SALE_COMPLETE.name())) {
            LogUtils.e("ATransaction", "void trans origTransData:" + origTransData.getTransType());
            transData.setOrigTransNo(origTransData.getOrigTransNo());
            transData.setOrigDateTime(origTransData.getOrigDateTime());
        }
        LogUtils.e("ATransaction", "void trans origDateTime:" + transData.getOrigDateTime());
        transData.setInvoiceNo(origTransData.getInvoiceNo());
        transData.setSendIccData(origTransData.getSendIccData());
        // The original's current upload state and its first upload state are kept separately on
        // the void.
        transData.setOrigOfflineSendState(origTransData.getOfflineSendState());
        transData.setFirstOrigOfflineSendState(origTransData.getOrigOfflineSendState());
        transData.setRefNo(origTransData.getRefNo());
        transData.setEmvAppName(origTransData.getEmvAppName());
        transData.setAid(origTransData.getAid());
        transData.setEmvAppLabel(origTransData.getEmvAppLabel());
        transData.setOrigSeqNo(origTransData.getSeqNo());
    }

    /**
     * Used only for a passed-in record. The entry mode is forced to MANUAL, replacing the copied
     * one, before the PIN step.
     */
    private void checkCardAndPin() {
        transData.setEnterMode(TransData.EnterMode.MANUAL);
        checkPin();
    }

    /**
     * No PIN is collected for the void: any PIN is cleared and the decision step runs immediately.
     */
    private void checkPin() {
        transData.setPin("");
        transData.setHasPin(false);
        toOnlineOrNot();
    }
}
