/*
 * Runs a cash advance as a state machine: bindStateOnAction ties each State name to an action, and
 * onActionResult sends every action result to a handler that picks the next state with gotoState
 * or stops with transEnd. The usual path is amount entry, contactless pre-processing and card
 * search. After that it branches by read mode into contactless processing, chip EMV processing,
 * swipe or key-in with card range checks and optional last-digits, CVV and PIN entry, or a QR
 * scan. It then goes online and may collect a signature and send stored offline records before
 * printing. The searchCardMode bit mask, currentMode and the fallback fields are shared by the
 * handlers, and failed reads narrow the mask for later card searches.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.card.TrackUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.data.model.SearchMode;
import com.pax.commonlib.utils.LogUtils;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ECvmResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.emv.EmvQr;
import com.pax.pay.emv.EmvTags;
import com.pax.pay.emv.EmvTransProcess;
import com.pax.pay.emv.clss.ClssTransProcess;
import com.pax.pay.trans.action.ActionClssPreProc;
import com.pax.pay.trans.action.ActionClssProcess;
import com.pax.pay.trans.action.ActionEmvProcess;
import com.pax.pay.trans.action.ActionEnterAmount;
import com.pax.pay.trans.action.ActionEnterCvv;
import com.pax.pay.trans.action.ActionEnterLastDigits;
import com.pax.pay.trans.action.ActionEnterPin;
import com.pax.pay.trans.action.ActionOfflineSend;
import com.pax.pay.trans.action.ActionScanCode;
import com.pax.pay.trans.action.ActionSearchCard;
import com.pax.pay.trans.action.ActionSignature;
import com.pax.pay.trans.action.ActionTransOnline;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.task.PrintTask;
import com.pax.pay.utils.ToastUtils;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CashAdvanceTrans extends BaseTrans {

    private static final String TAG_CLSS = "CASH_ADVANCE_CLSSDebug";

    /**
     * Read mode reported by the most recent card search; compared against 1 (swipe), 2 (insert),
     * 16 (key-in), 32 (QR) and SearchMode.isWave.
     */
    private byte currentMode;
    /**
     * Bit mask of read modes offered to the card search; it starts from the configured modes and
     * is narrowed by the fallback, pre-processing and contactless outcomes below.
     */
    private byte searchCardMode = Component.getCardReadMode(ETransType.CASH_ADVANCE);
    /**
     * Set once the retry dialog has been dismissed with fallbackCount above 2; every later card
     * read is then tagged with the FALLBACK enter mode.
     */
    private boolean needFallBack = false;
    /**
     * Only checkPinType sets this, just before ENTER_PIN, so the PIN action's lambda sees the new
     * value when that state starts.
     */
    private boolean isSupportBypass = false;//可以bypass支持
    /**
     * Attempt number shown in the retry dialog; it starts at 1 and is never reset within this
     * transaction.
     */
    private int fallbackCount = 1;
    /**
     * Optional preset amount; it stays null with the first constructor and is copied into
     * transData before amount entry starts.
     */
    private String initAmount;

    public CashAdvanceTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.CASH_ADVANCE, transListener);
        initAmount = null;
    }

    public CashAdvanceTrans(Context context, String initAmount, ATransaction.TransEndListener transListener) {
        super(context, ETransType.CASH_ADVANCE, transListener);
        this.initAmount = initAmount;
    }

    /**
     * Each action gets a lambda that sets its parameters when its state is entered, so values such
     * as transData.getAmount() or isSupportBypass are read at that moment, not at binding time.
     */
    @Override
    protected void bindStateOnAction() {
        // -----------------------Initialize some parameters according to system setting
        // 0x10 is the manual key-in mode
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_MANUAL_ENTRY_CASH_ADVANCE)) {
            // Adds the key-in bit to the configured modes when manual entry is enabled for cash
            // advance.
            searchCardMode |= 0x10;
        } else {
            // Clears the key-in bit even if the configured modes include it.
            searchCardMode &= ~0x10;
        }
        // The preset may be null; ENTER_AMOUNT still runs afterwards and onEnterAmount overwrites
        // this value.
        transData.setAmount(initAmount);
        // ---------------------bind Actions on states
        ActionEnterAmount amountAction = new ActionEnterAmount(action ->
                ((ActionEnterAmount) action).setParam2(getCurrentContext(), getString(R.string.trans_cash_advance),
                transType.getTransName(), false));
        bind(State.ENTER_AMOUNT.toString(), amountAction, true);

        ActionSearchCard searchCardAction = new ActionSearchCard(action ->
                ((ActionSearchCard) action).setParam(getCurrentContext(), getString(R.string.trans_cash_advance),
                        searchCardMode, transData.getAmount(), null, "", transData.getTenure(), transData.getInstallmentAmount()));
        bind(State.CHECK_CARD.toString(), searchCardAction, true);

        ActionEnterCvv enterCvv = new ActionEnterCvv(action -> ((ActionEnterCvv) action).setParam(getCurrentContext(),
                getString(R.string.trans_cash_advance), 3));
        bind(State.ENTER_CVV.toString(), enterCvv, true);

        ActionEnterLastDigits enterLast4DigitsAction = new ActionEnterLastDigits(action -> ((ActionEnterLastDigits) action)
                .setParam(getCurrentContext(), getString(R.string.trans_cash_advance), 4, transData.getPan()));
        bind(State.ENTER_LAST_DIGITS.toString(), enterLast4DigitsAction, true);

        ActionEnterPin enterPinAction = new ActionEnterPin(action ->
                ((ActionEnterPin) action).setParam(getCurrentContext(), getString(R.string.trans_cash_advance), transData.getPan(),
                        isSupportBypass, getString(R.string.prompt_pin), getString(R.string.prompt_no_pin),
                        transData.getAmount(), null, ActionEnterPin.EEnterPinType.ONLINE_PIN, transData.getTenure(), transData.getInstallmentAmount()));
        bind(State.ENTER_PIN.toString(), enterPinAction, true);

        ActionEmvProcess emvProcessAction = new ActionEmvProcess(action ->
                ((ActionEmvProcess) action).setParam(getCurrentContext(), emv, transData));
        bind(State.EMV_PROC.toString(), emvProcessAction);

        ActionClssProcess clssProcessAction = new ActionClssProcess(action ->
                ((ActionClssProcess) action).setParam(getCurrentContext(), clss, transData));
        bind(State.CLSS_PROC.toString(), clssProcessAction);

        ActionClssPreProc clssPreProcAction = new ActionClssPreProc(action ->
                ((ActionClssPreProc) action).setParam(clss, transData));
        bind(State.CLSS_PREPROC.toString(), clssPreProcAction);

        ActionTransOnline transOnlineAction = new ActionTransOnline(action ->
                ((ActionTransOnline) action).setParam(getCurrentContext(), transData));
        bind(State.CHECK_CARD.toString(), searchCardAction, true);
        // 0x20 is the QR code mode
        if ((searchCardMode & 0x20) == 0x20) {
            ActionScanCode scanCodeAction = new ActionScanCode(action -> ((ActionScanCode) action).setParam(getCurrentContext()));

            bind(State.SCAN_CODE.toString(), scanCodeAction, true);
        }
        bind(State.MAG_ONLINE.toString(), transOnlineAction, true);

        ActionSignature signatureAction = new ActionSignature(action -> ((ActionSignature) action).setParam(
                getCurrentContext(), transData.getAmount()));
        bind(State.SIGNATURE.toString(), signatureAction);

        ActionOfflineSend offlineSendAction = new ActionOfflineSend(action ->
                ((ActionOfflineSend) action).setParam(getCurrentContext()));
        bind(State.OFFLINE_SEND.toString(), offlineSendAction);

        // The end listener is tied to the PRINT state, so the print result comes back through
        // onActionResult as a PRINT result.
        PrintTask printTask = new PrintTask(getCurrentContext(), transData, PrintTask.genTransEndListener(this, State.PRINT.toString()));
        bind(State.PRINT.toString(), printTask);

        // Every transaction starts at amount entry, even when an amount was preset.
        gotoState(State.ENTER_AMOUNT.toString());
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // sign free by default
        transData.setSignFree(true);
        int ret = result.getRet();
        State state = State.valueOf(currentState);
        // This check runs before the per-state dispatch, whatever the state. Trace: the first
        // failure shows 1 and raises the count to 2, and the second shows 2 and raises it to 3.
        // The third shows 3 and then switches to fallback, and each later failure searches again
        // in fallback.
        if (ret == -42) {
            Context context = getCurrentContext();
            DialogUtils.showErrMessage(context,
                    getString(R.string.trans_cash_advance),
                    String.format(getString(R.string.err_fallback_retry), fallbackCount),
                    dialog -> {
                        if (fallbackCount > 2) {
                            needFallBack = true;
                            // Keeps only bit 0x1, the swipe mode (currentMode 1), so the fallback
                            // search accepts a swipe alone.
                            searchCardMode &= 0x1;
                            gotoState(State.CHECK_CARD.toString());
                        } else {
                            fallbackCount++;
                            gotoState(State.CHECK_CARD.toString());
                        }
                    }, Constants.FAILED_DIALOG_SHOW_TIME);
            // Without this return the switch below would also handle the failed result.
            return;
        }

        // ICC data for field 55 is saved before the result code is checked, so a failed EMV run
        // still leaves its data in transData.
        if (state == State.EMV_PROC) {
            byte[] f55 = EmvTags.getF55(emv, transType, false);
            transData.setSendIccData(ConvertHelper.getConvert().bcdToStr(f55));
            // The second F55 variant is stored on the first duplicate record, when one exists, so
            // that record carries the ICC data of this card session.
            byte[] f55Dup = EmvTags.getF55(emv, transType, true);
            if (f55Dup.length > 0) {
                TransData dupTransData = GreendaoHelper.getTransDataHelper().findFirstDupRecord();
                if (dupTransData != null) {
                    dupTransData.setDupIccData(ConvertHelper.getConvert().bcdToStr(f55Dup));
                    GreendaoHelper.getTransDataHelper().update(dupTransData);
                }
            }
            // A non-zero ret ends the transaction here, whether or not the duplicate F55 is empty.
            if (ret != 0) {
                transEnd(result);
                return;
            }
        }

        if (state == State.CLSS_PREPROC) {
            // The switch below still moves on to CHECK_CARD, so a failed pre-processing does not
            // end the sale; it only narrows the next card search.
            if (ret != 0) {
                // keep only the swipe and insert modes
                searchCardMode &= 0x3;
            }
        }

        switch (state) {
            case ENTER_AMOUNT:
                onEnterAmount(result);
                break;
            case CHECK_CARD:
                onCheckCard(result);
                break;
            case SCAN_CODE:
                afterScanCode(result);
                break;
            case ENTER_CVV:
                onEnterCvv(result);
                break;
            case ENTER_LAST_DIGITS:
                onEnterLastDigits(result);
                break;
            case ENTER_PIN:
                onEnterPin(result);
                break;
            case EMV_PROC:
                // For EMV_PROC the action data is expected to be a CTransResult; onEmvProc acts on
                // its outcome only.
                CTransResult transResult = (CTransResult) result.getData();
                onEmvProc(transResult.getTransResult());
                break;
            case MAG_ONLINE:
                gotoState(State.PRINT.toString());
                break;
            case CLSS_PREPROC:
                LogUtils.d(TAG_CLSS, "initiated6");
                // Pre-processing always leads to the card search, whether it succeeded or not.
                gotoState(State.CHECK_CARD.toString());
                break;
            case CLSS_PROC:
                LogUtils.d(TAG_CLSS, "initiated7");
                CTransResult clssTransResult = (CTransResult) result.getData();
                LogUtils.d(TAG_CLSS, "initiated8");
                afterClssProcess(clssTransResult);
                break;
            case SIGNATURE:
                onSignature(result);
                break;
            case OFFLINE_SEND:
                gotoState(State.PRINT.toString());
                break;
            case PRINT:
                // Printing ends the sale when it succeeds or when Utils.needBtPrint() is true;
                // otherwise the result is shown and PRINT runs again until one of those holds.
                if (result.getRet() == 0 || Utils.needBtPrint()) {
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
     * The entered amount is taken from the action data as a string. Contactless pre-processing
     * runs before any card search, so the amount is known to the kernel first.
     */
    private void onEnterAmount(ActionResult result) {
        transData.setAmount(result.getData().toString());
        gotoState(State.CLSS_PREPROC.toString());
    }

    /**
     * An empty or null scan and an undecodable payload end with the same code; a decoded QR whose
     * AID is not UPI ends with a different code.
     */
    private void afterScanCode(ActionResult result) {
        String scanCode = (String) result.getData();
        if (scanCode == null || scanCode.length() == 0) {
            transEnd(new ActionResult(-43, null));
            return;
        }
        EmvQr emvQr = EmvQr.decodeEmvQr(transData, scanCode);
        if (emvQr == null) {
            transEnd(new ActionResult(-43, null));
            return;
        }
        if (!emvQr.isUpiAid()) {
            transEnd(new ActionResult(-26, null));
            return;
        }

        saveQrInfo(emvQr);
    }

    /**
     * Maps the contactless kernel outcome to the next step: retry pre-processing, switch
     * interfaces, fail, or finish approved with or without a signature.
     */
    private void afterClssProcess(CTransResult transResult) {
        if (transResult != null) {
            LogUtils.d(TAG_CLSS, transResult.getTransResult().toString());
        }
        if (transResult == null) {
            LogUtils.d(TAG_CLSS, "initiated9");
            transEnd(new ActionResult(-21, null));
            LogUtils.d(TAG_CLSS, "initiated10");
        } else if (transResult.getTransResult() == ETransResult.CLSS_OC_SEE_PHONE) {
            LogUtils.d(TAG_CLSS, "initiated11");
            // Keeps only bits 0x4 and 0x8 and repeats pre-processing, so the next search drops
            // swipe, insert, key-in and QR.
            searchCardMode &= 0xc;
            gotoState(State.CLSS_PREPROC.toString());
            LogUtils.d(TAG_CLSS, "initiated12");
        } else if (transResult.getTransResult() == ETransResult.CLSS_OC_TRY_AGAIN) {
            LogUtils.d(TAG_CLSS, "initiated13");
            // Repeats pre-processing with the mask unchanged.
            gotoState(State.CLSS_PREPROC.toString());
        } else {
            // The outcome name is recorded for every result that reaches this branch, including
            // declines, before it is handled.
            transData.setEmvResult(transResult.getTransResult().name());
            if (transResult.getTransResult() == ETransResult.ABORT_TERMINATED
                    || transResult.getTransResult() == ETransResult.CLSS_OC_DECLINED) {
                LogUtils.d(TAG_CLSS, "initiated14");
                Device.beepErr();
                LogUtils.d(TAG_CLSS, "initiated15");
                transEnd(new ActionResult(-21, null));
                LogUtils.d(TAG_CLSS, "initiated16");
            } else if (transResult.getTransResult() == ETransResult.CLSS_OC_TRY_ANOTHER_INTERFACE) {
                ToastUtils.showMessage("Please use contact");
                LogUtils.d(TAG_CLSS, "initiated17");
                // Clears bits 0x4 and 0x8 and keeps every other allowed mode, then searches again
                // after the prompt to use contact.
                searchCardMode &= ~0xc;
                gotoState(State.CHECK_CARD.toString());
            } else {
                LogUtils.d(TAG_CLSS, "initiated18");
                // Lets the kernel result update transData before the signature and approval
                // decisions read it.
                ClssTransProcess.clssTransResultProcess(transResult, clss, transData);
                LogUtils.d(TAG_CLSS, "initiated19");
                // Signature-free needs both a cardholder verification other than signature and
                // Component.isSignatureFree; if either fails, a signature is required.
                if (transResult.getCvmResult() != ECvmResult.SIG && Component.isSignatureFree(transData)) {
                    LogUtils.d(TAG_CLSS, "initiated112");
                    transData.setSignFree(true);
                } else {
                    LogUtils.d(TAG_CLSS, "initiated111");
                    transData.setSignFree(false);
                }
                if (transResult.getTransResult() == ETransResult.CLSS_OC_APPROVED
                        || transResult.getTransResult() == ETransResult.ONLINE_APPROVED) {
                    LogUtils.d(TAG_CLSS, "initiated113");
                    // The online flag is true only for ONLINE_APPROVED; a card-approved offline
                    // result leaves it false.
                    transData.setOnlineTrans(transResult.getTransResult() == ETransResult.ONLINE_APPROVED);
                    LogUtils.d(TAG_CLSS, "initiated114");
                    if (!transData.isSignFree()) {
                        gotoState(State.SIGNATURE.toString());
                        LogUtils.d(TAG_CLSS, "initiated115");
                    } else {
                        gotoState(State.PRINT.toString());
                        LogUtils.d(TAG_CLSS, "initiated116");
                    }
                } else {
                    // Every other outcome from the kernel, after processing, ends as a failure.
                    transEnd(new ActionResult(-21, null));
                    LogUtils.d(TAG_CLSS, "initiated117");
                }
            }
        }
    }

    private void onCheckCard(ActionResult result) {
        ActionSearchCard.CardInformation cardInformation = (ActionSearchCard.CardInformation) result.getData();
        // Card data is stored first, and the type is reset to cash advance in case an earlier step
        // changed it.
        saveCardInfo(cardInformation, transData);
        transData.setTransType(ETransType.CASH_ADVANCE.name());

        if (needFallBack) {
            transData.setEnterMode(TransData.EnterMode.FALLBACK);
        }
        currentMode = cardInformation.getSearchMode();
        // Contactless is tested first. The contact modes that follow compare currentMode by exact
        // value, so a read that reports more than one mode bit matches none of them and no state
        // is entered.
        if (SearchMode.isWave(currentMode)) {
            needRemoveCard = true;
            gotoState(State.CLSS_PROC.toString());
        } else if (currentMode == 1
                || currentMode == 16) {
            // swipe or key-in
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(cardInformation.getPan());
            if (cardRange == null) {
                transEnd(new ActionResult(-37, null));
                return;
            } else if (!cardRange.isCashAdvanceAllowed()
                    || cardInformation.getPan().length() > cardRange.getAllowedCardLengthsMax()) {
                transEnd(new ActionResult(-69, null));
                return;
            }
            // Key-in goes straight online and skips last-digit, CVV and PIN entry.
            if (currentMode == 16) {
                gotoState(State.MAG_ONLINE.toString());
            }
            // Only a swipe continues to the last-digit, CVV and PIN checks.
            if (currentMode == 1) {
                toCheckPinTypeOrNot();
            }
        } else if (currentMode == 2) {
            needRemoveCard = true;
            gotoState(State.EMV_PROC.toString());
        } else if (currentMode == 32) {
            // A QR payment leaves no card in the reader, so no removal prompt is needed.
            needRemoveCard = false;
            gotoState(State.SCAN_CODE.toString());
        }
    }

    /**
     * For a swipe, the last-digit check comes before CVV. With both enabled the path is
     * ENTER_LAST_DIGITS, then ENTER_CVV through onEnterLastDigits, then checkPinType through
     * onEnterCvv.
     */
    private void toCheckPinTypeOrNot() {
        if (currentMode == 1) {
            if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)
                    || SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS)) {
                if (SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS)) {
                    gotoState(State.ENTER_LAST_DIGITS.toString());
                } else {
                    gotoState(State.ENTER_CVV.toString());
                }
                return;
            }
        }
        checkPinType();
    }

    private void checkPinType() {
        // A PIN is always asked when the setting is MANDATORY_PIN; otherwise the track-2 service
        // code may skip PIN entry.
        if (!SysParam.PinType.MANDATORY_PIN.equals(SysParam.getInstance().getString(R.string.PARAMETER_PIN_SETTING))) {
            // the third digit of the service code decides whether a PIN is asked
            if (transData.getIssuer().getName().equals("VISA")) {
                // charAt(2) needs a service code of at least three characters. For example, a
                // service code of "201" has third character '1', which is in neither set, so the
                // sale goes online with no PIN.
                if ("06".indexOf(TrackUtils.getServiceCode(transData.getTrack2()).charAt(2)) < 0) {
                    gotoState(State.MAG_ONLINE.toString());
                    return;
                }
            } else {
                if ("0567".indexOf(TrackUtils.getServiceCode(transData.getTrack2()).charAt(2)) < 0) {
                    gotoState(State.MAG_ONLINE.toString());
                    return;
                }
            }
        }
        // PIN_BYPASS must be checked before ENTER_PIN is entered, because the PIN action reads
        // isSupportBypass in its lambda when it starts.
        if (SysParam.PinType.PIN_BYPASS.equals(SysParam.getInstance().getString(R.string.PARAMETER_PIN_SETTING))) {
            isSupportBypass = true;
        }
        gotoState(State.ENTER_PIN.toString());
    }

    private void onEnterCvv(ActionResult result) {
        // Moves straight on to the PIN decision; the CVV action's result is not read here.
        checkPinType();
    }

    private void onEnterLastDigits(ActionResult result) {
        // After the last digits, CVV is asked only if it is enabled as well, which completes the
        // order set in toCheckPinTypeOrNot.
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) {
            gotoState(State.ENTER_CVV.toString());
        } else {
            checkPinType();
        }
    }

    /**
     * A null or empty PIN block is recorded as a bypass; any other value marks the sale as having
     * a PIN.
     */
    private void onEnterPin(ActionResult result) {
        String pinBlock = (String) result.getData();
        transData.setPin(pinBlock);
        if (pinBlock == null || pinBlock.isEmpty()) {
            transData.setPinBypass(true);
        } else {
            transData.setHasPin(true);
        }

        // A swipe below the issuer floor limit is stored as an offline record, the invoice,
        // sequence and transaction counters are advanced, and it prints with no online request.
        // Example: a limit of 10000 and an amount of "5000" goes offline, but an amount equal to
        // the limit goes online.
        if (transData.getEnterMode() == TransData.EnterMode.SWIPE
                && transData.getIssuer().getFloorLimit() > Utils.parseLongSafe(transData.getAmount(), 0L)) {
            transData.setTransType(ETransType.OFFLINE_TRANS_SEND.name());
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            GreendaoHelper.getTransDataHelper().insert(transData);
            Component.incInvoiceNo();
            Component.incSeqNo();
            Component.incTransNo();
            gotoState(State.PRINT.toString());
            return;
        } else if (transData.getEnterMode() == TransData.EnterMode.CLSS) {
            if (ETransResult.CLSS_OC_APPROVED.name().equals(transData.getEmvResult())) {
                if (!transData.isSignFree()) {
                    gotoState(State.PRINT.toString());
                    return;
                } else {
                    gotoState(State.PRINT.toString());
                    return;
                }
            }
        }
        // Everything else, including EMV sales that reach PIN entry after ARQC, is sent online.
        gotoState(State.MAG_ONLINE.toString());
    }

    private void onEmvProc(ETransResult transResult) {
        // transData is updated from the EMV outcome first, and the branches below then choose the
        // next step.
        EmvTransProcess.emvTransResultProcess(transResult, emv, transData);
        if (transResult == ETransResult.ONLINE_APPROVED) {
            // Online approval updates the stored record, while offline approval below inserts a
            // new one marked unsent.
            GreendaoHelper.getTransDataHelper().update(transData);
            gotoState(State.PRINT.toString());
        } else if (transResult == ETransResult.OFFLINE_APPROVED) {
            EmvTransProcess.saveCardInfoAndCardSeq(emv, transData);
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            GreendaoHelper.getTransDataHelper().insert(transData);
            gotoState(State.PRINT.toString());
        } else if (transResult == ETransResult.ARQC || transResult == ETransResult.SIMPLE_FLOW_END) {
            // ARQC and SIMPLE_FLOW_END go through PIN entry, and onEnterPin then sends the sale
            // online.
            gotoState(State.ENTER_PIN.toString());
        } else if (transResult == ETransResult.ONLINE_DENIED) {
            transEnd(new ActionResult(-20, null));
        } else if (transResult == ETransResult.ONLINE_CARD_DENIED) {
            transEnd(new ActionResult(-34, null));
        } else if (transResult == ETransResult.ABORT_TERMINATED) {
            transEnd(new ActionResult(-21, null));
        } else if (transResult == ETransResult.OFFLINE_DENIED) {
            // An offline decline sounds the error beep before ending, as a contactless decline
            // does.
            Device.beepErr();
            transEnd(new ActionResult(-21, null));
        }
    }

    private void onSignature(ActionResult result) {
        byte[] signData = (byte[]) result.getData();
        byte[] signPath = (byte[]) result.getData1();
        // The signature is saved only when both the image data and the path data are non-empty;
        // otherwise the flow continues without it.
        if (signData != null && signData.length > 0 && signPath != null && signPath.length > 0) {
            transData.setSignData(signData);
            transData.setSignPath(signPath);
            GreendaoHelper.getTransDataHelper().update(transData);
        }
        // offline send not performed
        List<TransData.OfflineStatus> offlineStatus = new ArrayList<>();
        offlineStatus.add(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        // If the first unsent offline record belongs to another transaction, stored offline
        // records are sent before printing; otherwise printing comes next.
        List<TransData> transDataList = GreendaoHelper.getTransDataHelper().findOfflineTransData(offlineStatus, false);
        if (!transDataList.isEmpty() && !transDataList.get(0).getId().equals(transData.getId())) {
            gotoState(State.OFFLINE_SEND.toString());
            return;
        }
        gotoState(State.PRINT.toString());
    }

    /**
     * Checks the QR card in order: issuer found and supported, then PAN, then expiry, each failure
     * with its own result code. A card that passes has its data copied into transData, is marked
     * QR and PIN-free, and goes online.
     */
    private void saveQrInfo(EmvQr emvQr) {
        Issuer issuer = FinancialApplication.getAcqManager().findIssuerByPan(emvQr.getPan());
        if (issuer == null || !FinancialApplication.getAcqManager().isIssuerSupported(issuer)) {
            transEnd(new ActionResult(-37, null));
            return;
        }
        if (!Issuer.validPan(issuer, emvQr.getPan())) {
            transEnd(new ActionResult(-39, null));
            return;
        }
        if (!Issuer.validCardExpiry(issuer, emvQr.getExpireDate())) {
            transEnd(new ActionResult(-38, null));
            return;
        }

        transData.setIssuer(issuer);
        transData.setCardSerialNo(emvQr.getCardSeqNum());
        transData.setSendIccData(emvQr.getIccData());
        transData.setPan(emvQr.getPan());
        transData.setExpDate(emvQr.getExpireDate());
        transData.setTrack2(emvQr.getTrackData());
        transData.setEnterMode(TransData.EnterMode.QR);
        transData.setPinFree(true);
        gotoState(State.MAG_ONLINE.toString());
    }


    /**
     * Each name is used through toString as the key for bind and gotoState, and onActionResult
     * maps it back with valueOf, so a name must match both a bound action and a case in the
     * switch.
     */
    private enum State {
        ENTER_AMOUNT,
        CHECK_CARD,
        SCAN_CODE,
        ENTER_CVV,
        ENTER_LAST_DIGITS,
        ENTER_PIN,
        MAG_ONLINE,
        EMV_PROC,
        CLSS_PREPROC,
        CLSS_PROC,
        SIGNATURE,
        OFFLINE_SEND,
        PRINT
    }
}
