/*
 * Runs one sale-like transaction as a state machine. The constructor fills the record, and
 * bindStateOnAction ties each State to an action and jumps to the first one. Every result comes
 * back to onActionResult, which picks the next state or ends through transEnd. searchCardMode is
 * shared across the flow and is only narrowed as reads fail or a kernel redirects, so a later
 * CHECK_CARD offers fewer ways to present the card. Subclasses change only the manual-entry
 * setting, the card-range rule and its refusal code.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.card.TrackUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.data.model.SearchMode;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ECvmResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.pay.constant.Constants;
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

import java.util.Collections;
import java.util.List;

/**
 * Sale {@link ETransType#SALE}: the amount unless the caller brings it, then the card. A swiped or keyed-in card is checked against its card range;
 * a swiped one goes through the last digits, CVV2 and PIN the settings ask for; a chip card goes
 * through the EMV kernel and a contactless one through the contactless kernel. The sale goes
 * online, joins the batch and its receipt is printed; a contactless one that asks for a signature
 * sends the offline transactions still waiting after it.
 */
public class SaleTrans extends BaseTrans {

    /**
     * These names are the state keys given to bind and gotoState, and onActionResult turns them
     * back with valueOf, so renaming a constant changes both ends.
     */
    enum State {
        ENTER_AMOUNT, CLSS_PREPROC, CHECK_CARD, ENTER_LAST_DIGITS, ENTER_CVV, ENTER_PIN, EMV_PROC, CLSS_PROC,
        MAG_ONLINE, SIGNATURE, OFFLINE_SEND, PRINT
    }

    private final String title;
    /** card search modes; -1 from the caller means those of the transaction type */
    private byte searchCardMode;
    /**
     * How the card was actually read, taken from the search result in onCheckCard.
     */
    private byte currentMode;
    /**
     * Set on the third unreadable chip; from then on every card read is recorded as FALLBACK.
     */
    private boolean needFallBack = false;
    /**
     * Whether the PIN screen lets the holder go on without a PIN; set by checkPinType from the PIN
     * setting.
     */
    private boolean isSupportBypass = false;
    /**
     * Counts chip read failures. It starts at 1, so the first retry message shows 1.
     */
    private int fallbackCount = 1;

    /**
     * @param amount         the amount in minor units; null or "0" asks for it
     * @param searchCardMode the card search modes, -1 for those of a sale
     * @param isFreePin      whether the transaction is free of PIN, kept in its record
     */
    public SaleTrans(Context context, String amount, byte searchCardMode, boolean isFreePin,
                     ATransaction.TransEndListener transListener) {
        // Public sale entry point; subclasses use the package-private constructor below with their
        // own type.
        this(context, ETransType.SALE, amount, searchCardMode, isFreePin, transListener);
    }

    SaleTrans(Context context, ETransType transType, String amount, byte searchCardMode, boolean isFreePin,
              ATransaction.TransEndListener transListener) {
        super(context, transType, transListener);
        this.title = transType.getTransName();
        // A caller passing -1 gets Component.getCardReadMode for this type; any other byte is used
        // as given.
        this.searchCardMode = searchCardMode == -1 ? Component.getCardReadMode(transType) : searchCardMode;
        // An amount of "0" is stored as null, which bindStateOnAction treats as a request to ask
        // for the amount.
        transData.setAmount("0".equals(amount) ? null : amount);
        transData.setTipAmount("0");
        transData.setPinFree(isFreePin);
    }

    /** the setting that allows a keyed-in card */
    int manualEntryParam() {
        return R.string.PARAMETER_MANUAL_ENTRY_SALE;
    }

    /** whether the card range takes this transaction */
    boolean isAllowed(CardRange cardRange) {
        return cardRange.isSaleAllowed();
    }

    /** the end of a card that its range refuses, or whose number is too long for it */
    int notAllowedCode() {
        return -65;
    }

    @Override
    protected void bindStateOnAction() {
        // 0x10 is the manual key-in mode
        if (SysParam.getInstance().getBoolean(manualEntryParam())) {
            // The manual bit is forced to match the setting each time the states are bound,
            // whatever mode the caller passed.
            searchCardMode |= 0x10;
        } else {
            searchCardMode &= ~0x10;
        }
        // Passing true ends the transaction on any nonzero result of that action. Actions bound
        // without it (contactless pre-processing, both kernels, signature, offline send and print)
        // bring their failures to onActionResult instead.
        bind(State.ENTER_AMOUNT.toString(), new ActionEnterAmount(action ->
                ((ActionEnterAmount) action).setParam2(getCurrentContext(), title, title, false)), true);
        bind(State.CLSS_PREPROC.toString(), new ActionClssPreProc(action ->
                ((ActionClssPreProc) action).setParam(clss, transData)));
        bind(State.CHECK_CARD.toString(), new ActionSearchCard(action -> ((ActionSearchCard) action).setParam(
                getCurrentContext(), title, searchCardMode, transData.getAmount(), null, "")), true);
        bind(State.ENTER_LAST_DIGITS.toString(), new ActionEnterLastDigits(action -> ((ActionEnterLastDigits) action)
                .setParam(getCurrentContext(), title, 4, transData.getPan())), true);
        bind(State.ENTER_CVV.toString(), new ActionEnterCvv(action ->
                ((ActionEnterCvv) action).setParam(getCurrentContext(), title, 3)), true);
        // The lambda reads isSupportBypass and the record when it is invoked, not when it is
        // bound, so the flag that checkPinType sets later is the one the PIN screen gets.
        bind(State.ENTER_PIN.toString(), new ActionEnterPin(action -> ((ActionEnterPin) action).setParam(
                getCurrentContext(), title, transData.getPan(), isSupportBypass, getString(R.string.prompt_pin),
                getString(R.string.prompt_no_pin), transData.getAmount(), null,
                ActionEnterPin.EEnterPinType.ONLINE_PIN, transData)), true);
        bind(State.EMV_PROC.toString(), new ActionEmvProcess(action ->
                ((ActionEmvProcess) action).setParam(getCurrentContext(), emv, transData)));
        bind(State.CLSS_PROC.toString(), new ActionClssProcess(action ->
                ((ActionClssProcess) action).setParam(getCurrentContext(), clss, transData)));
        bind(State.MAG_ONLINE.toString(), new ActionTransOnline(action ->
                ((ActionTransOnline) action).setParam(getCurrentContext(), transData)), true);
        bind(State.SIGNATURE.toString(), new ActionSignature(action ->
                ((ActionSignature) action).setParam(getCurrentContext(), transData.getAmount())));
        bind(State.OFFLINE_SEND.toString(), new ActionOfflineSend(action ->
                ((ActionOfflineSend) action).setParam(getCurrentContext())));
        bind(State.PRINT.toString(), new PrintTask(getCurrentContext(), transData,
                PrintTask.genTransEndListener(this, State.PRINT.toString())));

        // An amount brought by the caller skips the amount screen and goes straight to contactless
        // pre-processing.
        gotoState(transData.getAmount() == null ? State.ENTER_AMOUNT.toString() : State.CLSS_PREPROC.toString());
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        int ret = result.getRet();
        State state = State.valueOf(currentState);
        // A chip that cannot be read is tried again; from the third time on, it is swiped.
        if (ret == -42) {
            DialogUtils.showErrMessage(getCurrentContext(), title,
                    String.format(getString(R.string.err_fallback_retry), fallbackCount), dialog -> {
                        // Trace from fallbackCount 1: the first failure shows 1 and counts to 2,
                        // the second shows 2 and counts to 3, and the third shows 3 and turns
                        // fallback on.
                        if (fallbackCount > 2) {
                            needFallBack = true;
                            // Only the swipe bit survives, so the next search accepts nothing
                            // else, and the counter stops growing.
                            searchCardMode &= 0x1;
                        } else {
                            fallbackCount++;
                        }
                        gotoState(State.CHECK_CARD.toString());
                    }, Constants.FAILED_DIALOG_SHOW_TIME);
            return;
        }
        switch (state) {
            case ENTER_AMOUNT:
                // The amount action's data is stored as the amount text of the record.
                transData.setAmount(result.getData().toString());
                gotoState(State.CLSS_PREPROC.toString());
                break;
            case CLSS_PREPROC:
                // without the contactless kernel, swipe and insert are left
                if (ret != 0) {
                    // Later contactless retries return here, and a success then does not restore
                    // the bits removed here.
                    searchCardMode &= 0x3;
                }
                gotoState(State.CHECK_CARD.toString());
                break;
            case CHECK_CARD:
                // CHECK_CARD is bound with endOnFail, so only a successful search reaches this
                // point.
                onCheckCard((ActionSearchCard.CardInformation) result.getData());
                break;
            case ENTER_LAST_DIGITS:
                if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) {
                    gotoState(State.ENTER_CVV.toString());
                } else {
                    checkPinType();
                }
                break;
            case ENTER_CVV:
                checkPinType();
                break;
            case ENTER_PIN:
                onEnterPin((String) result.getData());
                break;
            case EMV_PROC:
                onEmvProc(result);
                break;
            case CLSS_PROC:
                onClssProc((CTransResult) result.getData());
                break;
            case SIGNATURE:
                onSignature(result);
                // The signature action is bound without endOnFail, so a failed or skipped
                // signature still leads on to the offline send or the receipt.
                toOfflineSendOrPrint();
                break;
            case MAG_ONLINE:
                // A failed online send has already ended the transaction, because MAG_ONLINE is
                // bound with endOnFail.
                gotoState(State.PRINT.toString());
                break;
            case OFFLINE_SEND:
                // The offline send's result is not checked; the receipt is printed either way.
                gotoState(State.PRINT.toString());
                break;
            case PRINT:
                // a failed print is shown and tried again, unless the printer is a Bluetooth one
                if (ret == 0 || Utils.needBtPrint()) {
                    transEnd(result);
                } else {
                    dispResult(title, result, null);
                    gotoState(State.PRINT.toString());
                }
                break;
            default:
                transEnd(result);
                break;
        }
    }

    /**
     * Stores the card in the record, then routes by how it was read. Contactless and chip reads go
     * to their kernels; other reads are checked against a card range first.
     */
    private void onCheckCard(ActionSearchCard.CardInformation cardInfo) {
        saveCardInfo(cardInfo, transData);
        if (needFallBack) {
            transData.setEnterMode(TransData.EnterMode.FALLBACK);
        }
        currentMode = cardInfo.getSearchMode();
        if (SearchMode.isWave(currentMode)) {
            needRemoveCard = true;
            gotoState(State.CLSS_PROC.toString());
        } else if (currentMode == 2) {
            needRemoveCard = true;
            gotoState(State.EMV_PROC.toString());
        } else {
            // swipe or key-in: the card range decides
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(cardInfo.getPan());
            // A number that falls in no card range ends the transaction with -37 before any other
            // check.
            if (cardRange == null) {
                transEnd(new ActionResult(-37, null));
                return;
            }
            // Example: a 19-digit number in a range whose maximum is 16 ends with
            // notAllowedCode(), which is -65 for a sale, even when the range takes sales.
            if (!isAllowed(cardRange) || cardInfo.getPan().length() > cardRange.getAllowedCardLengthsMax()) {
                transEnd(new ActionResult(notAllowedCode(), null));
            } else if (currentMode == 16) {
                gotoState(State.MAG_ONLINE.toString());
            } else if (SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS)) {
                gotoState(State.ENTER_LAST_DIGITS.toString());
            } else if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) {
                gotoState(State.ENTER_CVV.toString());
            } else {
                checkPinType();
            }
        }
    }

    /**
     * Unless a PIN is mandatory, the third digit of the service code decides: a PIN for VISA on 0
     * or 6, for other issuers on 0, 5, 6 or 7.
     */
    private void checkPinType() {
        String pinSetting = SysParam.getInstance().getString(R.string.PARAMETER_PIN_SETTING);
        if (!SysParam.PinType.MANDATORY_PIN.equals(pinSetting)) {
            // Trace: a VISA card whose service code is 226 has third digit 6, which is in "06", so
            // a PIN is asked. A code of 221 gives 1, which is in neither set, so the sale goes
            // online without a PIN.
            String pinCodes = "VISA".equals(transData.getIssuer().getName()) ? "06" : "0567";
            // indexOf returns -1 when the digit is absent, and that is the case that skips the
            // PIN.
            if (pinCodes.indexOf(TrackUtils.getServiceCode(transData.getTrack2()).charAt(2)) < 0) {
                gotoState(State.MAG_ONLINE.toString());
                return;
            }
        }
        // Reached both when the PIN is mandatory and when the service code asks for one; only the
        // bypass setting lets the holder skip it.
        isSupportBypass = SysParam.PinType.PIN_BYPASS.equals(pinSetting);
        gotoState(State.ENTER_PIN.toString());
    }

    private void onEnterPin(String pinBlock) {
        transData.setPin(pinBlock);
        // A null or empty PIN block marks the record as bypassed; any other value marks it as
        // holding a PIN.
        if (pinBlock == null || pinBlock.isEmpty()) {
            transData.setPinBypass(true);
        } else {
            transData.setHasPin(true);
        }
        gotoState(State.MAG_ONLINE.toString());
    }

    private void onEmvProc(ActionResult result) {
        // F55 for the request; that of a reversal goes onto the transaction waiting for one
        transData.setSendIccData(ConvertHelper.getConvert().bcdToStr(EmvTags.getF55(emv, transType, false)));
        // This runs before the result check, so the reversal F55 is kept even when the kernel
        // failed. An empty one leaves the waiting record untouched.
        byte[] f55Dup = EmvTags.getF55(emv, transType, true);
        if (f55Dup.length > 0) {
            TransData dupTransData = GreendaoHelper.getTransDataHelper().findFirstDupRecord();
            if (dupTransData != null) {
                dupTransData.setDupIccData(ConvertHelper.getConvert().bcdToStr(f55Dup));
                GreendaoHelper.getTransDataHelper().update(dupTransData);
            }
        }
        if (result.getRet() != 0) {
            transEnd(result);
            return;
        }
        ETransResult transResult = ((CTransResult) result.getData()).getTransResult();
        EmvTransProcess.emvTransResultProcess(transResult, emv, transData);
        // An online approval updates the stored record. An offline approval inserts it as a new
        // row marked not yet sent, for a later offline send.
        if (transResult == ETransResult.ONLINE_APPROVED) {
            GreendaoHelper.getTransDataHelper().update(transData);
            gotoState(State.PRINT.toString());
        } else if (transResult == ETransResult.OFFLINE_APPROVED) {
            EmvTransProcess.saveCardInfoAndCardSeq(emv, transData);
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            GreendaoHelper.getTransDataHelper().insert(transData);
            gotoState(State.PRINT.toString());
        } else if (transResult == ETransResult.ARQC || transResult == ETransResult.SIMPLE_FLOW_END) {
            gotoState(State.ENTER_PIN.toString());
        } else if (transResult == ETransResult.ONLINE_DENIED) {
            // transEnd shows no message for -20 or -21, so the denials ended with these codes show
            // no error dialog from it.
            transEnd(new ActionResult(-20, null));
        } else if (transResult == ETransResult.ONLINE_CARD_DENIED) {
            transEnd(new ActionResult(-34, null));
        } else {
            if (transResult == ETransResult.OFFLINE_DENIED) {
                Device.beepErr();
            }
            // Any other kernel outcome ends with -21; only OFFLINE_DENIED beeps first.
            transEnd(new ActionResult(-21, null));
        }
    }

    private void onClssProc(CTransResult transResult) {
        // A missing kernel result is treated as ABORT_TERMINATED, which falls to the last branch:
        // a beep, then -21.
        ETransResult clssResult = transResult == null ? ETransResult.ABORT_TERMINATED : transResult.getTransResult();
        if (clssResult == ETransResult.CLSS_OC_SEE_PHONE || clssResult == ETransResult.CLSS_OC_TRY_AGAIN) {
            if (clssResult == ETransResult.CLSS_OC_SEE_PHONE) {
                // See-phone keeps only the 0xc bits, and try-again keeps the mode unchanged. Both
                // run pre-processing again before the next search.
                searchCardMode &= 0xc;
            }
            gotoState(State.CLSS_PREPROC.toString());
        } else if (clssResult == ETransResult.CLSS_OC_TRY_ANOTHER_INTERFACE) {
            ToastUtils.showMessage("Please use contact");
            // This is the opposite of the see-phone case: the 0xc bits are cleared before the
            // repeated search, in line with the toast.
            searchCardMode &= ~0xc;
            gotoState(State.CHECK_CARD.toString());
        } else if (clssResult == ETransResult.CLSS_OC_APPROVED || clssResult == ETransResult.ONLINE_APPROVED) {
            transData.setEmvResult(clssResult.name());
            ClssTransProcess.clssTransResultProcess(transResult, clss, transData);
            // The signature is skipped only when the kernel's CVM is not SIG and
            // Component.isSignatureFree also agrees for this record.
            transData.setSignFree(transResult.getCvmResult() != ECvmResult.SIG && Component.isSignatureFree(transData));
            // Only ONLINE_APPROVED marks the record as online; CLSS_OC_APPROVED sets the flag to
            // false.
            transData.setOnlineTrans(clssResult == ETransResult.ONLINE_APPROVED);
            gotoState(transData.isSignFree() ? State.PRINT.toString() : State.SIGNATURE.toString());
        } else {
            Device.beepErr();
            transEnd(new ActionResult(-21, null));
        }
    }

    private void onSignature(ActionResult result) {
        // The image data comes from getData and the path data from getData1. The record is updated
        // only when both are non-empty.
        byte[] signData = (byte[]) result.getData();
        byte[] signPath = (byte[]) result.getData1();
        if (signData != null && signData.length > 0 && signPath != null && signPath.length > 0) {
            transData.setSignData(signData);
            transData.setSignPath(signPath);
            GreendaoHelper.getTransDataHelper().update(transData);
        }
    }

    /**
     * After the signature, the offline transactions still waiting are sent before the receipt is
     * printed.
     */
    private void toOfflineSendOrPrint() {
        List<TransData> waiting = GreendaoHelper.getTransDataHelper().findOfflineTransData(
                Collections.singletonList(TransData.OfflineStatus.OFFLINE_NOT_SENT), false);
        // The offline send runs only when the list is non-empty and its first entry is another
        // transaction. An empty list, or one led by this sale, goes to printing at once.
        if (!waiting.isEmpty() && !waiting.get(0).getId().equals(transData.getId())) {
            gotoState(State.OFFLINE_SEND.toString());
        } else {
            gotoState(State.PRINT.toString());
        }
    }
}
