/*
 * Runs a balance enquiry as a state machine: bindStateOnAction binds one action per State and
 * starts at CHECK_CARD, and onActionResult takes each action's result and picks the next state
 * with gotoState. Card data flows from the card search into the shared transData. Swiped, fallback
 * and keyed cards go through range and issuer checks, optional last-digits and CVV entry, a PIN
 * decision and the online request. Inserted cards run the EMV kernel instead. Approved results
 * show the balance and then print. The start listeners read searchCardMode and isSupportBypass
 * only when their action starts, so these fields must be set before that state is entered.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.card.TrackUtils;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.pay.constant.Constants;
import com.pax.pay.emv.EmvTags;
import com.pax.pay.emv.EmvTransProcess;
import com.pax.pay.trans.action.ActionEmvProcess;
import com.pax.pay.trans.action.ActionEnterCvv;
import com.pax.pay.trans.action.ActionEnterLastDigits;
import com.pax.pay.trans.action.ActionEnterPin;
import com.pax.pay.trans.action.ActionOfflineSend;
import com.pax.pay.trans.action.ActionSearchCard;
import com.pax.pay.trans.action.ActionShowBalance;
import com.pax.pay.trans.action.ActionTransOnline;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.task.PrintTask;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

public class BalanceEnquiryTrans extends BaseTrans {

    /**
     * Starts as the configured read mode for balance enquiry. It is changed in place by the
     * manual-entry setting and by the fallback path, and the card search reads it each time it
     * starts.
     */
    private byte searchCardMode = Component.getCardReadMode(ETransType.BALANCE_ENQUIRY);
    private String initAmount = null;
    /**
     * Once set true it stays true for the rest of the transaction, so every later card read is
     * recorded with the FALLBACK entry mode.
     */
    private boolean needFallBack = false;
    private boolean isSupportBypass = false;
    /**
     * Counts fallback retries and is shown in the retry message. It is never reset, so once it
     * passes 2, every further fallback request goes straight to fallback mode.
     */
    private int fallbackCount = 1;

    public BalanceEnquiryTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.BALANCE_ENQUIRY, transListener);
        this.initAmount = null;
    }

    public BalanceEnquiryTrans(Context context, String initAmount, ATransaction.TransEndListener transListener) {
        super(context, ETransType.BALANCE_ENQUIRY, transListener);
        this.initAmount = initAmount;
    }

    private enum State {
        ENTER_AMOUNT, CHECK_CARD, ENTER_CVV, ENTER_LAST_DIGITS, ENTER_PIN, MAG_ONLINE, EMV_PROC, SHOWAMOUNT, OFFLINE_SEND, PRINT,
    }

    @Override
    protected void bindStateOnAction() {

        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY)) {
            // Bit 4 follows the manual-entry parameter: it is set when the parameter is on and
            // cleared otherwise, so the card search offers keyed entry only when allowed.
            searchCardMode |= (1 << 4);
        } else {
            searchCardMode &= ~(1 << 4);
        }
        final ActionSearchCard searchCardAction = new ActionSearchCard(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionSearchCard asc = (ActionSearchCard) action;
                // The amount is read from transData when the search starts, not when it is bound.
                asc.setParam(getCurrentContext(), getString(R.string.trans_balance_enquiry), searchCardMode, transData.getAmount(), null, "");
            }
        });
        bind(State.CHECK_CARD.toString(), searchCardAction, true);

        ActionEnterCvv enterCvv = new ActionEnterCvv(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionEnterCvv enterCvv = (ActionEnterCvv) action;
                enterCvv.setParam(getCurrentContext(), getString(R.string.trans_balance_enquiry), 3);
            }
        });
        bind(State.ENTER_CVV.toString(), enterCvv, true);

        ActionEnterLastDigits enterLast4DigitsAction = new ActionEnterLastDigits(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionEnterLastDigits param = (ActionEnterLastDigits) action;
                param.setParam(getCurrentContext(), getString(R.string.trans_balance_enquiry), 4, transData.getPan());
            }
        });
        bind(State.ENTER_LAST_DIGITS.toString(), enterLast4DigitsAction, true);

        ActionEnterPin enterPinAction = new ActionEnterPin(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionEnterPin enterPin = (ActionEnterPin) action;
                // isSupportBypass is read here at start time, which is why checkPinType sets it
                // before moving to ENTER_PIN.
                enterPin.setParam(getCurrentContext(), getString(R.string.trans_balance_enquiry),
                        transData.getPan(), isSupportBypass,
                        getString(R.string.prompt_pin), getString(R.string.prompt_no_pin),
                        transData.getAmount(), null, ActionEnterPin.EEnterPinType.ONLINE_PIN, transData);
            }
        });
        bind(State.ENTER_PIN.toString(), enterPinAction, true);

        final ActionEmvProcess emvProcessAction = new ActionEmvProcess(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionEmvProcess emvProc = (ActionEmvProcess) action;
                emvProc.setParam(getCurrentContext(), emv, transData);
            }
        });
        bind(State.EMV_PROC.toString(), emvProcessAction);

        ActionTransOnline transOnlineAction = new ActionTransOnline(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionTransOnline transOnline = (ActionTransOnline) action;
                transOnline.setParam(getCurrentContext(), transData);
            }
        });
        bind(State.MAG_ONLINE.toString(), transOnlineAction, true);

        ActionShowBalance showAmountAction = new ActionShowBalance(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionShowBalance showAmt = (ActionShowBalance) action;
                showAmt.setParam(getCurrentContext(), transData.getAmount());
            }
        });
        bind(State.SHOWAMOUNT.toString(), showAmountAction);

        ActionOfflineSend offlineSendAction = new ActionOfflineSend(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ActionOfflineSend act = (ActionOfflineSend) action;
                act.setParam(getCurrentContext());
            }
        });
        bind(State.OFFLINE_SEND.toString(), offlineSendAction);

        // The end listener reports back under the PRINT state, so the print outcome reaches
        // onActionResult like any other action result.
        PrintTask printTask = new PrintTask(getCurrentContext(), transData, PrintTask.genTransEndListener(this,State.PRINT.toString()));
        bind(State.PRINT.toString(), printTask);

        // The flow begins at card search, and no ENTER_AMOUNT action is bound here.
        gotoState(State.CHECK_CARD.toString());

    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        int ret = result.getRet();
        State state = State.valueOf(currentState);

        // fallback requested by the card reader
        if (ret == -42) {
            DialogUtils.showErrMessage(getCurrentContext(), getString(R.string.trans_balance_enquiry),
                    String.format(getString(R.string.err_fallback_retry), fallbackCount), dialog -> {
                        if (fallbackCount > 2) {
                            needFallBack = true;
                            // need remove manual
                            searchCardMode &= 1;
                            gotoState(State.CHECK_CARD.toString());
                        } else {
                            ++fallbackCount;
                            gotoState(State.CHECK_CARD.toString());
                        }
                    }
                    , Constants.FAILED_DIALOG_SHOW_TIME);
            return;
        }

        // Field 55 is read from the kernel before the result code is checked. A duplicate copy is
        // also written to the first stored duplicate record. An error return ends the transaction
        // here.
        if (state == State.EMV_PROC) {
            byte[] f55 = EmvTags.getF55(emv, transType, false);
            transData.setSendIccData(ConvertHelper.getConvert().bcdToStr(f55));
            // save field 55 of dupTransData
            f55 = EmvTags.getF55(emv, transType, true);
            // The duplicate record is updated only when the kernel returns non-empty data and a
            // duplicate record exists. Otherwise nothing is stored.
            if (f55.length > 0) {
                TransData dupTransData = GreendaoHelper.getTransDataHelper().findFirstDupRecord();
                if (dupTransData != null) {
                    dupTransData.setDupIccData(ConvertHelper.getConvert().bcdToStr(f55));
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
            case ENTER_PIN:
                onEnterPin(result);
                break;
            case EMV_PROC:
                // Only a zero return reaches here, because non-zero EMV results already ended the
                // transaction above. The data is then expected to be a CTransResult.
                CTransResult transResult = (CTransResult) result.getData();
                onEmvProc(transResult.getTransResult());
                break;
            case MAG_ONLINE:
                gotoState(State.SHOWAMOUNT.toString());
                break;
            case SHOWAMOUNT:
                onSignature(result);
                break;
            case OFFLINE_SEND:
                gotoState(State.PRINT.toString());
                break;
            case PRINT:
                // A failed print shows the result and re-enters PRINT, so printing repeats until
                // it succeeds, unless Utils.needBtPrint() is true, in which case the transaction
                // ends at once.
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

    private void onEnterAmount(ActionResult result) {
        String amount = result.getData().toString();
        transData.setAmount(amount);

        gotoState(State.CHECK_CARD.toString());
    }


    private void onCheckCard(ActionResult result) {
        ActionSearchCard.CardInformation cardInfo = (ActionSearchCard.CardInformation) result.getData();
        saveCardInfo(cardInfo, transData);
        // The fallback flag overrides whatever entry mode saveCardInfo recorded. Because of this,
        // the range check below, which tests only SWIPE and MANUAL, does not run for fallback
        // reads.
        if (needFallBack) {
            transData.setEnterMode(TransData.EnterMode.FALLBACK);
        }

        // check the card range of swiped and manually entered cards
        if (transData.getEnterMode() == TransData.EnterMode.SWIPE || transData.getEnterMode() == TransData.EnterMode.MANUAL) {
            // Example: a 17-digit PAN whose range allows at most 16 digits ends with -68. A PAN
            // with no matching range ends with -37.
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(cardInfo.getPan());
            if (cardRange == null) {
                transEnd(new ActionResult(-37, null));
                return;
            } else if (cardInfo.getPan().length() > cardRange.getAllowedCardLengthsMax()) {
                transEnd(new ActionResult(-68, null));
                return;
            }
        }
        if (transData.getEnterMode() == TransData.EnterMode.MANUAL || transData.getEnterMode() == TransData.EnterMode.SWIPE || transData.getEnterMode() == TransData.EnterMode.FALLBACK) {
            // Swiped, keyed and fallback cards must have an issuer whose name is exactly "VISA".
            // Any other issuer ends the transaction with -48 before any further prompt.
            if (!cardInfo.getIssuer().getName().equals("VISA")) {
                transEnd(new ActionResult(-48, null));
                return;
            }
            if (transData.getEnterMode() == TransData.EnterMode.SWIPE || transData.getEnterMode() == TransData.EnterMode.FALLBACK) {
                if ((SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) || (SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS))) {
                    // If last-digits entry is on, it runs first, and onEnterLastDigits then moves
                    // on to CVV when CVV2 input is also on. With only CVV2 on, CVV entry runs
                    // alone. Both branches return and later continue through checkPinType.
                    if (SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS)) {
                        gotoState(State.ENTER_LAST_DIGITS.toString());
                    } else {
                        gotoState(State.ENTER_CVV.toString());
                    }
                    return;
                }
            }
            if (transData.getEnterMode() == TransData.EnterMode.MANUAL) {
                // Keyed cards go online directly, with no PIN prompt.
                gotoState(State.MAG_ONLINE.toString());
            }
            if (transData.getEnterMode() == TransData.EnterMode.SWIPE || transData.getEnterMode() == TransData.EnterMode.FALLBACK) {
                checkPinType();

            }
        } else if (transData.getEnterMode() == TransData.EnterMode.INSERT) {
            // Chip cards run the EMV kernel with a zero amount, and the card must be removed at
            // the end.
            transData.setAmount("0");
            needRemoveCard = true;
            gotoState(State.EMV_PROC.toString());
        }
    }

    private void checkPinType() {
        // PIN entry is always required under MANDATORY_PIN. Under any other setting, the third
        // character of the track 2 service code decides whether PIN is needed. For VISA, only '0'
        // or '6' lead to PIN entry; for other issuers, '0', '5', '6' or '7' do. Example: VISA
        // service code "201" has '1', which is not in "06", so the card goes online without a PIN,
        // while "206" prompts for one.
        if (!SysParam.PinType.MANDATORY_PIN.equals(SysParam.getInstance().getString(R.string.PARAMETER_PIN_SETTING))) {
            if (transData.getIssuer().getName().equals("VISA")) {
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
        // The bypass flag must be set before gotoState, because the PIN action reads it when it
        // starts.
        if (SysParam.PinType.PIN_BYPASS.equals(SysParam.getInstance().getString(R.string.PARAMETER_PIN_SETTING))) {
            isSupportBypass = true;
        }
        gotoState(State.ENTER_PIN.toString());
    }


    private void onEnterCvv(ActionResult result) {
        checkPinType();
    }


    private void onEnterLastDigits(ActionResult result) {
        // Reached only from the last-digits path. CVV is still collected when CVV2 input is on,
        // and the PIN decision follows in both branches.
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) {
            gotoState(State.ENTER_CVV.toString());
        } else {
            checkPinType();
        }
    }


    private void onEnterPin(ActionResult result) {
        String pin = (String) result.getData();
        transData.setPin(pin);
        // A null or empty PIN counts as a bypass. Any other value marks the transaction as having
        // a PIN. In both cases the next step is the online request.
        if (pin == null || pin.isEmpty()) {
            transData.setPinBypass(true);
        } else {
            transData.setHasPin(true);
        }
        gotoState(State.MAG_ONLINE.toString());
    }


    private void onEmvProc(ETransResult transResult) {
        // The kernel result is passed to the shared EMV handler before the branch below picks the
        // next state.
        EmvTransProcess.emvTransResultProcess(transResult, emv, transData);
        if (transResult == ETransResult.ONLINE_APPROVED) {
            gotoState(State.SHOWAMOUNT.toString());
        } else if (transResult == ETransResult.OFFLINE_APPROVED) {
            // An offline approval is stored locally as not yet sent, with a normal reversal
            // status, before the balance is shown.
            EmvTransProcess.saveCardInfoAndCardSeq(emv, transData);
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            GreendaoHelper.getTransDataHelper().insert(transData);
            gotoState(State.SHOWAMOUNT.toString());
        } else if (transResult == ETransResult.ARQC || transResult == ETransResult.SIMPLE_FLOW_END) {
            // ARQC and SIMPLE_FLOW_END both collect a PIN and then send the request online through
            // MAG_ONLINE.
            gotoState(State.ENTER_PIN.toString());
        } else if (transResult == ETransResult.ONLINE_DENIED) {
            transEnd(new ActionResult(-20, null));
        } else if (transResult == ETransResult.ONLINE_CARD_DENIED) {
            transEnd(new ActionResult(-34, null));
        } else if (transResult == ETransResult.ABORT_TERMINATED) {
            transEnd(new ActionResult(-21, null));
        } else if (transResult == ETransResult.OFFLINE_DENIED) {
            // Only an offline denial beeps. It ends with the same -21 code as an aborted
            // transaction.
            Device.beepErr();
            transEnd(new ActionResult(-21, null));
        }
    }


    private void onSignature(ActionResult result) {
        // A "CANCEL" result from the balance screen ends the transaction with a success code (0)
        // and skips printing. Any other result goes on to print.
        if (result.getData().equals("CANCEL")) {
            transEnd(new ActionResult(0, null));
        } else {
            gotoState(State.PRINT.toString());
        }
    }

}
