/*
 * Runs an offline sale as a state machine: each State is bound to an action, and onActionResult
 * takes each action's result and picks the next state with gotoState. Control goes from amount
 * entry to card read, then to EMV processing for inserted cards, or to an issuer check and
 * optional last-digits and CVV prompts for other entry modes. From there it goes to auth-code
 * entry, saving the record, signature and printing. The fields searchCardMode, needFallBack and
 * fallbackCount carry the fallback state across card-read retries, and origTransData carries a
 * matched pre-authorization into saveTransData.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.TransDataDbHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.pay.constant.Constants;
import com.pax.pay.emv.EmvTags;
import com.pax.pay.emv.EmvTransProcess;
import com.pax.pay.trans.action.ActionEmvProcess;
import com.pax.pay.trans.action.ActionEnterAmount;
import com.pax.pay.trans.action.ActionEnterAuthCode;
import com.pax.pay.trans.action.ActionEnterCvv;
import com.pax.pay.trans.action.ActionEnterLastDigits;
import com.pax.pay.trans.action.ActionSearchCard;
import com.pax.pay.trans.action.ActionSignature;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.task.PrintTask;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

import java.util.List;

public class OfflineSaleTrans extends BaseTrans {
    /**
     * Each constant's toString is the key given to bind and gotoState, and onActionResult turns
     * that key back into a State with State.valueOf.
     */
    enum State {
        ENTER_AMOUNT, CHECK_CARD, ENTER_CVV, ENTER_LAST_DIGITS, EMV_PROC, ENTER_AUTH_CODE, SIGNATURE, PRINT
    }

    /**
     * Card-read mode bit mask, started from the mode for OFFLINE_TRANS_SEND; bindStateOnAction
     * sets or clears bit 0x10, and the fallback path in onActionResult masks it down to bit 0.
     */
    private byte searchCardMode = Component.getCardReadMode(ETransType.OFFLINE_TRANS_SEND);

    /**
     * Set only after the third fallback retry; onCheckCard then forces the FALLBACK enter mode on
     * whatever card is read next.
     */
    private boolean needFallBack = false;
    private int fallbackCount = 1; // fallback count

    /**
     * Holds the pre-authorization only when the auth code matches exactly one NORMAL PREAUTH
     * record; saveTransData then marks it COMPLETED.
     */
    private TransData origTransData;

    public OfflineSaleTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.OFFLINE_TRANS_SEND, transListener);
    }

    @Override
    protected void bindStateOnAction() {

        // The parameter is read when the states are bound, so bit 0x10 follows its value at that
        // moment.
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_MANUAL_ENTRY_OFFLINE_SALE)) { // allow keyin
            searchCardMode |= 0x10;
        } else {
            searchCardMode &= ~0x10;
        }

        ActionEnterAmount amountAction = new ActionEnterAmount(action -> {
            // The tip percent parameter is a string, parsed with parseFloatSafe before it is
            // passed to the amount screen.
            float percent = Utils.parseFloatSafe(SysParam.getInstance().getString(R.string.EDC_SALE_TIP_PERCENT));
            ((ActionEnterAmount) action).setParam(getCurrentContext(), getString(R.string.trans_offline), false, percent);
        });
        bind(State.ENTER_AMOUNT.toString(), amountAction, true);

        ActionSearchCard searchCardAction = new ActionSearchCard(action -> {
            ((ActionSearchCard) action).setParam(
                    getCurrentContext(), getString(R.string.trans_offline),
                    searchCardMode, null, null,
                    getString(R.string.prompt_swipe_card));
        });
        bind(State.CHECK_CARD.toString(), searchCardAction, true);
        ActionEnterCvv enterCvv = new ActionEnterCvv(action -> {
            ((ActionEnterCvv) action).setParam(getCurrentContext(), getString(R.string.trans_offline),
                    3);
        });
        bind(State.ENTER_CVV.toString(), enterCvv, true);

        // The PAN is read inside the lambda rather than while binding, because at bind time no
        // card has been read; the prompt asks for 4 digits.
        ActionEnterLastDigits enterLast4DigitsAction = new ActionEnterLastDigits(action -> {
            ((ActionEnterLastDigits) action).setParam(getCurrentContext(), getString(R.string.trans_offline),
                    4, transData.getPan());
        });
        bind(State.ENTER_LAST_DIGITS.toString(), enterLast4DigitsAction, true);

        ActionEmvProcess emvProcessAction = new ActionEmvProcess(action -> {
            ((ActionEmvProcess) action).setParam(getCurrentContext(),
                    emv,transData);
        });
        bind(State.EMV_PROC.toString(), emvProcessAction);

        ActionEnterAuthCode enterAuthCodeAction = new ActionEnterAuthCode(action -> {
            ((ActionEnterAuthCode) action).setParam(getCurrentContext(),
                    getString(R.string.trans_offline), getString(R.string.prompt_auth_code),
                    transData.getAmount());
        });
        bind(State.ENTER_AUTH_CODE.toString(), enterAuthCodeAction, true);

        ActionSignature signatureAction = new ActionSignature(action -> {
            ((ActionSignature) action).setParam(getCurrentContext(), transData.getAmount());
        });
        bind(State.SIGNATURE.toString(), signatureAction);

        PrintTask printTask = new PrintTask(getCurrentContext(), transData,
                PrintTask.genTransEndListener(this, State.PRINT.toString()));
        bind(State.PRINT.toString(), printTask);

        // Every run starts at amount entry.
        gotoState(State.ENTER_AMOUNT.toString());
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        int ret = result.getRet();
        State state = State.valueOf(currentState);

        // deal with fall back logic.
        if (ret == -42) {
            // Trace: the first -42 shows count 1 and raises it to 2, and the second shows 2 and
            // raises it to 3. The third shows 3, and since 3 > 2 it sets needFallBack and masks
            // the read mode. Any later -42 stays at 3 and repeats the masked retry.
            String err = String.format(getString(R.string.err_fallback_retry), fallbackCount);
            DialogUtils.showErrMessage(getCurrentContext(),getString(R.string.trans_offline),  err, dialog -> {
                if (fallbackCount > 2) {
                    needFallBack = true;
                    // Keeps only bit 0 of the read mode, which also clears the manual-entry bit
                    // 0x10.
                    searchCardMode &= 1;
                    gotoState(State.CHECK_CARD.toString());
                } else {
                    ++ fallbackCount;
                    gotoState(State.CHECK_CARD.toString());
                }
            }, Constants.FAILED_DIALOG_SHOW_TIME);
            return;
        }

        // store field 55 on the pending reversal record, if any
        if (state == State.EMV_PROC) {
            // Field 55 is read for every EMV_PROC result, before the switch. If ret is non-zero,
            // the transaction ends here and onEmvProc is never called.
            byte[] f55Dup = EmvTags.getF55(emv,transType, true);
            if ( f55Dup.length > 0) {
                // Only the first duplicate record found receives the field 55 data, stored as a
                // BCD-converted string.
                TransData dupTransData = GreendaoHelper.getTransDataHelper().findFirstDupRecord();
                if (dupTransData != null) {
                    dupTransData.setDupIccData(ConvertHelper.getConvert().bcdToStr(f55Dup));
                    GreendaoHelper.getTransDataHelper().update(dupTransData);
                }
            }
            if (ret != 0) {
                transEnd(result);
                return;
            }
        }

        switch (state) {
            case ENTER_AMOUNT:
                onEnterAmount(result);
                break;
            case CHECK_CARD:
                onCheckCard(result);
                break;
            case ENTER_CVV:
                onEnterCvv(result);
                break;
            case ENTER_LAST_DIGITS:
                onEnterLastDigits(result);
                break;
            case EMV_PROC:
                // Reaching here means ret was 0, since a non-zero EMV result returned above.
                CTransResult transResult = (CTransResult)result.getData();
                onEmvProc(transResult.getTransResult());
                break;
            case ENTER_AUTH_CODE:
                onEnterAuthCode(result);
                break;
            case SIGNATURE:
                onSignature(result);
                break;
            case PRINT:
                // A failed print shows the error and re-enters PRINT, so printing repeats until it
                // succeeds, unless Bluetooth printing is needed.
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

    private void onCheckCard(ActionResult result) {
        ActionSearchCard.CardInformation cardInfo = (ActionSearchCard.CardInformation) result.getData();
        // The enter mode checked below comes from transData after saveCardInfo, unless
        // needFallBack overrides it with FALLBACK.
        saveCardInfo(cardInfo, transData);

        if (needFallBack) {
            transData.setEnterMode(TransData.EnterMode.FALLBACK);
        }

        // Inserted cards go straight to EMV processing, and the issuer checks below are not made
        // on this path.
        if (transData.getEnterMode() == TransData.EnterMode.INSERT) {
            needRemoveCard = true;
            gotoState(State.EMV_PROC.toString());
        } else {
            Issuer issuer = transData.getIssuer();
            if (issuer == null) {
                transEnd(new ActionResult(-37, null));
                return;
            } else if (!issuer.isEnableOffline()) {
                transEnd(new ActionResult(-26, null));
                return;
            }

            // If both parameters are on, the order is ENTER_LAST_DIGITS, then ENTER_CVV through
            // onEnterLastDigits, then ENTER_AUTH_CODE; modes other than swipe and fallback skip
            // both prompts.
            if (( transData.getEnterMode() == TransData.EnterMode.SWIPE || transData.getEnterMode() == TransData.EnterMode.FALLBACK)
                    && (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT) || SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS))) {
                if (SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS)) {
                    gotoState(State.ENTER_LAST_DIGITS.toString());
                } else {
                    gotoState(State.ENTER_CVV.toString());
                }
            } else {
                gotoState(State.ENTER_AUTH_CODE.toString());
            }
        }
    }

    /**
     * The result is not read; the flow always moves on to auth-code entry.
     */
    private void onEnterCvv(ActionResult result) {
        gotoState(State.ENTER_AUTH_CODE.toString());
    }

    private void onEnterLastDigits(ActionResult result) {
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) {
            gotoState(State.ENTER_CVV.toString());
        } else {
            gotoState(State.ENTER_AUTH_CODE.toString());
        }
    }

    private void onEnterAmount(ActionResult result) {
        // The amount is stored as the string form of the action's data.
        transData.setAmount(result.getData().toString());
        transData.setTransType(ETransType.OFFLINE_TRANS_SEND.name());

        gotoState(State.CHECK_CARD.toString());
    }

    private void onEmvProc(ETransResult transResult) {
        // emvTransResultProcess runs for every outcome before the branch is chosen; all approved,
        // ARQC and simple-flow results lead to auth-code entry, and the denial results end with
        // their own codes.
        EmvTransProcess.emvTransResultProcess(transResult, emv, transData);
        if (transResult == ETransResult.ONLINE_APPROVED) {
            gotoState(State.ENTER_AUTH_CODE.toString());
        } else if (transResult == ETransResult.OFFLINE_APPROVED) {
            // save card info and card sequence number to transData
            EmvTransProcess.saveCardInfoAndCardSeq(emv, transData);
            // saved once, with the auth code, in saveTransData
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            gotoState(State.ENTER_AUTH_CODE.toString());
        } else if (transResult == ETransResult.ARQC || transResult == ETransResult.SIMPLE_FLOW_END) {
            gotoState(State.ENTER_AUTH_CODE.toString());
        } else if (transResult == ETransResult.ONLINE_DENIED) {
            transEnd(new ActionResult(-20, null));
        } else if (transResult == ETransResult.ONLINE_CARD_DENIED) {
            transEnd(new ActionResult(-34, null));
        } else if (transResult == ETransResult.ABORT_TERMINATED) {
            transEnd(new ActionResult(-21, null));
        } else if (transResult == ETransResult.OFFLINE_DENIED) {
            // Only an offline denial also sounds the error beep before ending.
            Device.beepErr();
            transEnd(new ActionResult(-21, null));
        }
    }

    private void onEnterAuthCode(ActionResult result) {
        String authCode = (String)result.getData();

        // look up a pre-authorization with the same auth code.
        List<TransData> origTransDataList = TransDataDbHelper.getInstance().findPreAuthByAuthCode(authCode);
        // With no matching record the sale goes on as a plain offline sale, and origTransData
        // stays null.
        if (origTransDataList == null || origTransDataList.size() == 0) { // no prior record need adjust
        } else if (origTransDataList.size() > 1 ||
                !ETransType.PREAUTH.name().equals(origTransDataList.get(0).getTransType())
                || origTransDataList.get(0).getTransState() != TransData.ETransStatus.NORMAL) {
            // More than one match, a match that is not PREAUTH, or one not in NORMAL state ends
            // the transaction with -57 before anything is saved.
            transEnd(new ActionResult(-57, null));
            return;
        } else {
            this.origTransData = origTransDataList.get(0);
        }

        // The auth code is set only after the lookup passes, so a rejected code never reaches the
        // stored record.
        transData.setAuthCode(authCode);

        saveTransData();
    }

    private void saveTransData() {
        // save transData
        transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
        // The new record is inserted before the pre-authorization is marked COMPLETED; the
        // transaction, invoice and sequence counters are advanced only on this path, after the
        // insert.
        GreendaoHelper.getTransDataHelper().insert(transData);
        if (origTransData != null) {
            origTransData.setTransState(TransData.ETransStatus.COMPLETED);
            GreendaoHelper.getTransDataHelper().update(origTransData);
        }
        Component.incTransNo();
        Component.incInvoiceNo();
        Component.incSeqNo();

        // Signature follows saving, so onSignature updates a record that already exists.
        gotoState(State.SIGNATURE.toString());
    }


    private void onSignature(ActionResult result) {
        byte[] signData = (byte[])result.getData();
        byte[] signPath = (byte[])result.getData1();
        // Signature data and path are stored only when both are non-empty; otherwise the saved
        // record is left unchanged.
        if (signData != null && signData.length > 0 && signPath != null && signPath.length > 0) {
            transData.setSignData(signData);
            transData.setSignPath(signPath);
            GreendaoHelper.getTransDataHelper().update(transData);
        }

        // Printing follows whether or not a signature was captured.
        gotoState(State.PRINT.toString());

    }

}
