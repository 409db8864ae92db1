/*
 * Runs an EMI sale as a state machine. bindStateOnAction binds one action to each State and starts
 * at ENTER_AMOUNT. onActionResult receives each action's result, copies data into the shared
 * transData and picks the next state with gotoState. The main path is amount entry, contactless
 * pre-processing, tenure selection with a locally computed installment amount, then card search,
 * where the read mode picks a branch through CVV, last-digit, PIN, EMV, contactless or QR handling
 * toward online sending, signature, offline send and printing. The bitmask searchCardMode and the
 * fallback fields persist across these steps, and fallback and contactless retries narrow the mask
 * so that later searches accept fewer modes.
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
import com.pax.pay.trans.action.ActionSelectTenure;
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

/**
 * EMI sale transaction
 */
public class EmiTrans extends BaseTrans {

    /**
     * Transaction state
     */
    private enum State {
        /**
         * These names are passed as strings to bind and gotoState and turned back with
         * State.valueOf in onActionResult, so a renamed constant must match every use of its name.
         */
        ENTER_AMOUNT, SELECT_TENURE,
        CHECK_CARD, SCAN_CODE, ENTER_CVV, ENTER_LAST_DIGITS, ENTER_PIN, MAG_ONLINE,
        EMV_PROC, CLSS_PREPROC, CLSS_PROC,
        SIGNATURE,
        OFFLINE_SEND,
        PRINT
    }

    /**
     * Bitmask of card entry modes handed to the search action. bind sets or clears bit 0x10 from a
     * parameter, fallback cuts it to bit 0, and a failed pre-processing keeps the low two bits.
     * Contactless retries keep or clear bits 0x04 and 0x08.
     */
    private byte searchCardMode = Component.getCardReadMode(ETransType.EMI_SALE);
    /**
     * Set once the fallback retries run out; onCheckCard then marks the next card read as FALLBACK
     * entry.
     */
    private boolean needFallBack = false; // is need fallback
    /**
     * Read by the PIN action's start listener when ENTER_PIN starts, so checkPinType must set it
     * before moving to that state.
     */
    private boolean isSupportBypass = false; // support PIN bypass
    /**
     * Starts at 1 so the first retry message shows 1; see the -42 handling in onActionResult.
     */
    private int fallbackCount = 1;
    /**
     * Preset amount, null when the two-argument constructor is used; it is copied into transData
     * before the amount step runs.
     */
    private String initAmount;

    /**
     * Read mode of the last card, stored by onCheckCard and read later by toCheckPinTypeOrNot.
     */
    private byte currentMode;



    /**
     * Both constructors fix the transaction type to EMI_SALE and differ only in the preset amount.
     */
    public EmiTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.EMI_SALE, transListener);
        initAmount = null;
    }

    public EmiTrans(Context context, String amount, ATransaction.TransEndListener transListener) {
        super(context, ETransType.EMI_SALE, transListener);
        this.initAmount = amount;
    }


    /**
     * Each start listener runs only when its state starts, so it reads transData as it is at that
     * moment. For example, the card search shows the tenure and installment amount that
     * onSelectTenure stored just before.
     */
    @Override
    protected void bindStateOnAction() {
        // 获取系统参数
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_MANUAL_ENTRY_EMI)) {
            // Example: a read mode of 0x0F becomes 0x1F here, while the else branch clears the
            // same bit and leaves 0x0F.
            searchCardMode |= 0x10;  // 允许匹配手动输入
        } else {
            searchCardMode &= ~0x10; // 不允许匹配手动输入
        }

        // Runs before the amount step, so a preset amount is already in transData; onEnterAmount
        // later overwrites it with the entered value.
        transData.setAmount(initAmount);
        // Input amount
        ActionEnterAmount amountAction = new ActionEnterAmount(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionEnterAmount) action).setParam2(getCurrentContext(), getString(R.string.trans_emi_sale),
                        transType.getTransName(), false);
            }
        });
        bind(State.ENTER_AMOUNT.toString(), amountAction, true);

        // Select tenure
        ActionSelectTenure selectTenureAction = new ActionSelectTenure(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionSelectTenure) action).setParam(getCurrentContext(), transData.getTransType());
            }
        });
        bind(State.SELECT_TENURE.toString(), selectTenureAction, true);

        //Search on looking for card / process emv / swiping card / insert card
        ActionSearchCard searchCardAction = new ActionSearchCard(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionSearchCard) action).setParam(getCurrentContext(), getString(R.string.trans_emi_sale),
                        searchCardMode, transData.getAmount(), null, "", transData.getTenure(), transData.getInstallmentAmount());
            }
        });
        bind(State.CHECK_CARD.toString(), searchCardAction, true);

        //Enter last 3 CVV
        ActionEnterCvv enterCvv = new ActionEnterCvv(new AAction.ActionStartListener() {
            // Asks for a 3-digit CVV.
            @Override
            public void onStart(AAction action) {
                ((ActionEnterCvv) action).setParam(getCurrentContext(), getString(R.string.trans_emi_sale), 3);
            }
        });
        bind(State.ENTER_CVV.toString(), enterCvv, true);

        //Enter last 4 digits
        ActionEnterLastDigits enterLast4DigitsAction = new ActionEnterLastDigits(new AAction.ActionStartListener() {
            // Asks for the last 4 digits and passes the stored PAN, so it relies on saveCardInfo
            // having filled transData in onCheckCard.
            @Override
            public void onStart(AAction action) {
                ((ActionEnterLastDigits) action).setParam(getCurrentContext(), getString(R.string.trans_emi_sale),
                        4, transData.getPan());
            }
        });
        bind(State.ENTER_LAST_DIGITS.toString(), enterLast4DigitsAction, true);

        // Pin entry
        ActionEnterPin enterPinAction = new ActionEnterPin(new AAction.ActionStartListener() {
            // isSupportBypass is read at start time, so the prompt uses whatever value
            // checkPinType last set.
            @Override
            public void onStart(AAction action) {
                ((ActionEnterPin) action).setParam(getCurrentContext(), getString(R.string.trans_emi_sale),
                        transData.getPan(), isSupportBypass, getString(R.string.prompt_pin), getString(R.string.prompt_no_pin),
                        transData.getAmount(), null, ActionEnterPin.EEnterPinType.ONLINE_PIN, transData.getTenure(), transData.getInstallmentAmount());
            }
        });
        bind(State.ENTER_PIN.toString(), enterPinAction, true);

        //EMV process
        ActionEmvProcess emvProcessAction = new ActionEmvProcess(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionEmvProcess) action).setParam(getCurrentContext(), emv, transData);
            }
        });
        bind(State.EMV_PROC.toString(), emvProcessAction);

        //Contactless EMV process
        ActionClssProcess clssProcessAction = new ActionClssProcess(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionClssProcess) action).setParam(getCurrentContext(), clss, transData);
            }
        });
        bind(State.CLSS_PROC.toString(), clssProcessAction);

        // Its result only affects searchCardMode, because onActionResult moves to SELECT_TENURE
        // whether it succeeds or fails.
        ActionClssPreProc clssPreProcAction = new ActionClssPreProc(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionClssPreProc) action).setParam(clss, transData);
            }
        });
        bind(State.CLSS_PREPROC.toString(), clssPreProcAction);

        //Do Online Process
        ActionTransOnline transOnlineAction = new ActionTransOnline(new AAction.ActionStartListener() {
            // Bound to MAG_ONLINE below; that state is reached from onCheckCard, checkPinType,
            // onEnterPin and saveQrInfo.
            @Override
            public void onStart(AAction action) {
                ((ActionTransOnline) action).setParam(getCurrentContext(), transData);
            }
        });

        bind(State.CHECK_CARD.toString(), searchCardAction, true);
        // QR code scanning enabled
        if ((searchCardMode & 0x20) == 32) {
            // Bound only when bit 0x20 of the read mode is set at bind time, that is, when masking
            // with 0x20 gives 32.
            ActionScanCode scanCodeAction = new ActionScanCode(new AAction.ActionStartListener() {
                @Override
                public void onStart(AAction action) {
                    ((ActionScanCode) action).setParam(getCurrentContext());
                }
            });
            bind(State.SCAN_CODE.toString(), scanCodeAction, true);
        }


        bind(State.MAG_ONLINE.toString(), transOnlineAction, true);

        ActionSignature signatureAction = new ActionSignature(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionSignature) action).setParam(getCurrentContext(), transData.getAmount());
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

        // print
        PrintTask printTask = new PrintTask(getCurrentContext(),
                transData, PrintTask.genTransEndListener(this, State.PRINT.toString()));
        // PrintTask reports back through a listener tied to the PRINT state, so its result arrives
        // in onActionResult under PRINT.
        bind(State.PRINT.toString(), printTask);


        // Starts the flow; every later transition comes from onActionResult.
        gotoState(State.ENTER_AMOUNT.toString());
    }

    /**
     * Central dispatcher: the fallback code and EMV data are handled before the per-state switch,
     * and each case hands off to a helper that picks the next state or ends the transaction.
     */
    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // Reset to true on every result. Only afterClssProcess sets it to false, so that is the
        // only path that can request a signature.
        transData.setSignFree(true);
        int ret = result.getRet();

        // valueOf throws for a name that is not a State, so only the names bound above may arrive
        // here.
        State state = State.valueOf(currentState);

        // fallback handle
        if (ret == -42) {
            // Result -42 restarts the card search after a timed dialog, whatever state produced
            // it. The return keeps the switch below from handling it as well.
            DialogUtils.showErrMessage(getCurrentContext(), getString(R.string.trans_emi_sale),
                    String.format(getString(R.string.err_fallback_retry), fallbackCount),
                    dialog -> {
                        // Trace: the first -42 shows 1 and raises the count to 2, and the second
                        // shows 2 and raises it to 3. The third sees 3 > 2, so fallback starts on
                        // the third failure.
                        if (fallbackCount > 2) { // try fallback two times at least
                            needFallBack = true;
                            // Keeps only bit 0; for example 0x1F becomes 0x01, so the next search
                            // accepts only that mode.
                            searchCardMode &= 1; // only swipe
                            gotoState(State.CHECK_CARD.toString());

                        } else {
                            fallbackCount++;
                            gotoState(State.CHECK_CARD.toString());
                        }
                    }, Constants.FAILED_DIALOG_SHOW_TIME);
            return;
        }

        // save EMV related TLVs
        if (state == State.EMV_PROC) {
            // F55 is built and stored before ret is checked, so even a failed EMV step leaves its
            // ICC data in transData.
            byte[] f55 = EmvTags.getF55(emv, transType, false);
            transData.setSendIccData(ConvertHelper.getConvert().bcdToStr(f55));
            // The variant built with the true flag goes to the first pending duplicate record, if
            // one exists, and is written to the database right away.
            byte[] f55Dup = EmvTags.getF55(emv, transType, true);
            if (f55Dup.length > 0) {
                TransData dupTransData = GreendaoHelper.getTransDataHelper().findFirstDupRecord();
                if (dupTransData != null) {
                    dupTransData.setDupIccData(ConvertHelper.getConvert().bcdToStr(f55Dup));
                    GreendaoHelper.getTransDataHelper().update(dupTransData);
                }
            }
            // A failed EMV step ends the transaction here and never reaches onEmvProc.
            if (ret != 0) {
                transEnd(result);
                return;
            }
        }

        if (state == State.CLSS_PREPROC) {
            // A non-zero result keeps the low two bits, for example 0x1F becomes 0x03, dropping
            // the higher modes from the coming search. The switch still goes on to SELECT_TENURE.
            if (ret != 0) {
                searchCardMode &= 3;
            }
        }

        // add to handle action result
        switch (state) {
            case ENTER_AMOUNT: {
                onEnterAmount(result);
                break;
            }

            case SELECT_TENURE: {
                onSelectTenure(result);
                break;
            }

            case CHECK_CARD: {
                onCheckCard(result);
                break;
            }

            case SCAN_CODE:
                afterScanCode(result);
                break;
            case ENTER_CVV: {
                onEnterCvv(result);
                break;
            }

            case ENTER_LAST_DIGITS: {
                onEnterLastDigits(result);
                break;
            }

            case ENTER_PIN: {
                onEnterPin(result);
                break;
            }


            case EMV_PROC: {
                // Reached only with ret 0, because failures returned above; the data is then cast
                // to CTransResult.
                CTransResult transResult = (CTransResult) result.getData();
                onEmvProc(transResult.getTransResult());
                break;
            }

            // The online result is not inspected here; any code goes to PRINT.
            case MAG_ONLINE:
                gotoState(State.PRINT.toString());
                break;

            case CLSS_PREPROC: {
                LogUtils.d("ZIPCLSSDebug", "initiated6");
                gotoState(State.SELECT_TENURE.toString());
                break;
            }

            case CLSS_PROC: {
                LogUtils.d("ZIPCLSSDebug", "initiated7");

                CTransResult clssResult = (CTransResult) result.getData();
                LogUtils.d("ZIPCLSSDebug", "initiated8");

                afterClssProcess(clssResult);
                break;
            }

            case SIGNATURE:
                onSignature(result);
                break;

            case OFFLINE_SEND:
                gotoState(State.PRINT.toString());
                break;

            case PRINT:
                // A failed print is shown and retried by re-entering PRINT unless
                // Utils.needBtPrint() is true. A successful print, or any result when that call is
                // true, ends the transaction.
                if (result.getRet() != 0 && !Utils.needBtPrint()) {
                    // error message show alert
                    dispResult(transType.getTransName(), result, null);
                    gotoState(State.PRINT.toString());
                } else {
                    transEnd(result);
                }
                break;

            default:
                transEnd(result);
                break;
        }
    }

    /**
     * Handle enter amount action result
     *
     * @param result {@link ActionResult}
     */
    private void onEnterAmount(ActionResult result) {
        // The entered amount replaces any preset one, and contactless pre-processing follows with
        // the amount already set.
        transData.setAmount(result.getData().toString());
        gotoState(State.CLSS_PREPROC.toString());

    }

    /**
     * Ends with -43 when the scan is null or empty or when EmvQr cannot decode it, and with -26
     * when isUpiAid is false. Only a code that passes all three checks reaches saveQrInfo.
     */
    private void afterScanCode(ActionResult result) {
        String qrCode = (String) result.getData();
        if (qrCode == null || qrCode.length() == 0) {
            transEnd(new ActionResult(-43, null));
            return;
        }

        EmvQr emvQr = EmvQr.decodeEmvQr(transData, qrCode);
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

    private void onSelectTenure(ActionResult result) {
        String tenure = (result.getData().toString());
        // The single-digit tenures 3, 6 and 9 are stored zero-padded as "03", "06" and "09"; any
        // other value, such as "12", is stored as returned.
        if (tenure.equals("3") |tenure.equals("6")|tenure.equals("9")){
            tenure = "0"+ result.getData().toString();
            transData.setTenure(tenure);

        }else {
            tenure = (result.getData().toString());
            transData.setTenure(tenure);
        }

        LogUtils.d("checkTenure", transData.getTenure());

        // The installment is computed from the tenure just stored, before CHECK_CARD starts and
        // displays it.
        transData.setInstallmentAmount(calcInstallmentAmount());
        LogUtils.d("checkTenure", transData.getInstallmentAmount());
        gotoState(State.CHECK_CARD.toString());
    }

    /**
     * Returns round((amount / tenure) * (1 + rate / 100 * tenure / 12)). Here tenure comes from
     * getTenureDouble, and rate is the stored tenure string parsed as a number after any % sign is
     * removed.
     */
    private String calcInstallmentAmount() {
        //amount/tenure
        double amount = Double.parseDouble(transData.getAmount());
        double tenure = transData.getTenureDouble();
        double productWording = Double.parseDouble(transData.getTenure().replace("%","")) / 100;

        // Example, assuming getTenureDouble gives 6 for "06" and amount is 12000: 12000 / 6 =
        // 2000, rate 6 / 100 = 0.06 and 6 / 12 = 0.5. The factor is then 1 + 0.06 * 0.5 = 1.03,
        // and the result is 2060.
        amount = amount / tenure;
        tenure /= 12;
        productWording *= tenure;

        //1+PW
        productWording += 1;
        amount = amount * productWording;

        String installmentAmount = "";
        // Math.round returns a long, so the string has no decimal part; for example 2060.5 becomes
        // "2061".
        installmentAmount += Math.round(amount);

        LogUtils.d("ZIP", "InstallmentAmount: " + installmentAmount);
        return installmentAmount;
    }

    /**
     * Maps the contactless outcome to the next state. Retry outcomes return to pre-processing and
     * a request for another interface returns to card search. Failures end with -21, and approvals
     * go to SIGNATURE or PRINT.
     */
    private void afterClssProcess(CTransResult transResult) {
        if (transResult == null) {
            LogUtils.d("ZIPCLSSDebug", "initiated9");

            transEnd(new ActionResult(-21, null));
            LogUtils.d("ZIPCLSSDebug", "initiated10");

            return;
        }

        LogUtils.d("ZIPCLSSDebug", transResult.getTransResult().toString());

        if (transResult.getTransResult() == ETransResult.CLSS_OC_SEE_PHONE) {
            LogUtils.d("ZIPCLSSDebug", "initiated11");

            // Keeps only bits 0x04 and 0x08, for example 0x1F becomes 0x0C. Going back through
            // CLSS_PREPROC also means the tenure is selected again before the next search.
            searchCardMode &= 0xc;
            gotoState(State.CLSS_PREPROC.toString());
            LogUtils.d("ZIPCLSSDebug", "initiated12");

            return;
        } else if (transResult.getTransResult() == ETransResult.CLSS_OC_TRY_AGAIN) {
            LogUtils.d("ZIPCLSSDebug", "initiated13");

            // Retries with the read mode unchanged, again through pre-processing and tenure
            // selection.
            gotoState(State.CLSS_PREPROC.toString());
            return;
        }
        // Stored as the enum name; onEnterPin compares it with CLSS_OC_APPROVED.name(). The two
        // retry outcomes above return before this line and are never stored.
        transData.setEmvResult(transResult.getTransResult().name());

        if (transResult.getTransResult() == ETransResult.ABORT_TERMINATED
                || transResult.getTransResult() == ETransResult.CLSS_OC_DECLINED) {
            LogUtils.d("ZIPCLSSDebug", "initiated14");

            Device.beepErr();
            LogUtils.d("ZIPCLSSDebug", "initiated15");

            transEnd(new ActionResult(-21, null));
            LogUtils.d("ZIPCLSSDebug", "initiated16");

        } else if (transResult.getTransResult() == ETransResult.CLSS_OC_TRY_ANOTHER_INTERFACE) {
            ToastUtils.showMessage("Please use contact");
            LogUtils.d("ZIPCLSSDebug", "initiated17");

            // Clears bits 0x04 and 0x08, so 0x1F becomes 0x13, and returns straight to CHECK_CARD
            // without pre-processing.
            searchCardMode &= ~0xc;
            gotoState(State.CHECK_CARD.toString());
        } else {
            LogUtils.d("ZIPCLSSDebug", "initiated18");
            // Lets the contactless processing fill transData from the outcome before sign-free and
            // approval are decided.
            ClssTransProcess.clssTransResultProcess(transResult, clss, transData);
            LogUtils.d("ZIPCLSSDebug", "initiated19");

            // Sign-free only when the CVM result is not SIG and Component.isSignatureFree allows
            // it; this value decides SIGNATURE versus PRINT below.
            if (transResult.getCvmResult() != ECvmResult.SIG && Component.isSignatureFree(transData)) {
                transData.setSignFree(true);
                LogUtils.d("ZIPCLSSDebug", "initiated112");

            } else {
                transData.setSignFree(false);
                LogUtils.d("ZIPCLSSDebug", "initiated111");

            }

            if (transResult.getTransResult() == ETransResult.CLSS_OC_APPROVED
                    || transResult.getTransResult() == ETransResult.ONLINE_APPROVED) {
                LogUtils.d("ZIPCLSSDebug", "initiated113");

                // Marks the transaction as online only for ONLINE_APPROVED; CLSS_OC_APPROVED
                // leaves it marked offline.
                transData.setOnlineTrans(transResult.getTransResult() == ETransResult.ONLINE_APPROVED);
                LogUtils.d("ZIPCLSSDebug", "initiated114");

                if (!transData.isSignFree()) {
                    // need input sign data
                    gotoState(State.SIGNATURE.toString());
                    LogUtils.d("ZIPCLSSDebug", "initiated115");

                } else {
                    gotoState(State.PRINT.toString());
                    LogUtils.d("ZIPCLSSDebug", "initiated116");

                }
            } else {
                // Any other outcome, including ones not named above, ends with -21.
                transEnd(new ActionResult(-21, null));
                LogUtils.d("ZIPCLSSDebug", "initiated117");

            }

        }
    }

    /**
     * Handle check card action result
     *
     * @param result {@link ActionResult}
     */
    private void onCheckCard(ActionResult result) {
        // saveCardInfo copies the read card data into transData before the mode checks, so the PAN
        // and track data are there for later steps.
        ActionSearchCard.CardInformation cardInfo = (ActionSearchCard.CardInformation) result.getData();
        // save card info
        saveCardInfo(cardInfo, transData);

        transData.setTransType(ETransType.EMI_SALE.name());

        //  Establish whether the card is swiped in
        if (needFallBack) {
            // Only marks the entry mode; the reduced searchCardMode from the fallback handler is
            // what limits the read.
            transData.setEnterMode(TransData.EnterMode.FALLBACK);
        }

        // Processing card information, determining card swipe and insert card operation
        if (SearchMode.isWave(currentMode = cardInfo.getSearchMode())) {
            // The condition also stores the read mode in currentMode, which toCheckPinTypeOrNot
            // reads later.
            needRemoveCard = true;
            gotoState(State.CLSS_PROC.toString());
        } else if (currentMode == 1
                || currentMode == 16) {
            // Modes 1 and 16 are checked against the card range found by PAN. No match ends with
            // -37. A range that disallows EMI, or a PAN longer than its maximum length, ends with
            // -70.
            CardRange cardRange = GreendaoHelper.getCardRangeHelper().findCardRange(cardInfo.getPan());
            if (cardRange == null) {
                transEnd(new ActionResult(-37, null));
                return;
            }
            if (!cardRange.isEmiAllowed()) {
                transEnd(new ActionResult(-70, null));
                return;
            }
            if (cardInfo.getPan().length() > cardRange.getAllowedCardLengthsMax()) {
                transEnd(new ActionResult(-70, null));
                return;
            }
            // Mode 16 goes online directly, while mode 1 goes through the CVV, last-digit and PIN
            // checks.
            if (currentMode == 16) {
                gotoState(State.MAG_ONLINE.toString());
            }

            if (currentMode == 1) {
                toCheckPinTypeOrNot();
            }

        } else if (currentMode == 2) {
            // Mode 2 and contactless reads set needRemoveCard, while mode 32 clears it and goes to
            // scanning.
            needRemoveCard = true;
            gotoState(State.EMV_PROC.toString());
        } else if (currentMode == 32) {
            needRemoveCard = false;
            gotoState(State.SCAN_CODE.toString());
        }
    }

    /**
     * When either parameter is on, last-digit entry comes first, and onEnterLastDigits then asks
     * for the CVV if that parameter is also on. With both off, the PIN rules are checked directly.
     */
    private void toCheckPinTypeOrNot() {
        if (this.currentMode == 1
                && (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)
                || SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS))) {

            if (SysParam.getInstance().getBoolean(R.string.PARAMETER_LAST_DIGITS)) {
                gotoState(State.ENTER_LAST_DIGITS.toString());
            } else {
                gotoState(State.ENTER_CVV.toString());
            }
        } else {
            checkPinType();
        }
    }

    /**
     * Unless PIN is mandatory, the third digit of the track 2 service code decides whether a PIN
     * is asked. For an issuer named VISA only '0' or '6' lead to PIN entry; for others '0', '5',
     * '6' or '7' do. Example: a service code ending in '1' goes straight to MAG_ONLINE.
     */
    private void checkPinType() {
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
        // Bypass is only ever switched on here, so it stays true for any later PIN prompt in the
        // same transaction.
        if (SysParam.PinType.PIN_BYPASS.equals(SysParam.getInstance().getString(R.string.PARAMETER_PIN_SETTING))) {
            isSupportBypass = true;
        }
        gotoState(State.ENTER_PIN.toString());
    }

    /**
     * Handle enter CVV action result
     *
     * @param result {@link ActionResult}
     */
    private void onEnterCvv(ActionResult result) {
        // Continues straight to the PIN rules once CVV entry completes.
        checkPinType();
    }

    /**
     * Handle enter last 4 digits action result
     *
     * @param result {@link ActionResult}
     */
    private void onEnterLastDigits(ActionResult result) {
        // Reached only after last-digit entry, so when both parameters are on, the CVV is asked
        // second.
        if (SysParam.getInstance().getBoolean(R.string.PARAMETER_CVV2_INPUT)) {
            gotoState(State.ENTER_CVV.toString());
        } else {
            checkPinType();
        }
    }

    /**
     * Handle check enter PIN action result
     *
     * @param result {@link ActionResult}
     */
    private void onEnterPin(ActionResult result) {
        // The block is stored either way. A null or empty block is recorded as bypass, and
        // anything else marks the transaction as having a PIN.
        String pinBlock = (String) result.getData();
        transData.setPin(pinBlock);
        if (pinBlock == null || pinBlock.isEmpty()) {
            transData.setPinBypass(true);
        } else {
            transData.setHasPin(true);
        }


        // A swiped card whose amount is below the issuer floor limit is saved locally as offline
        // instead of going online; a non-numeric amount parses to 0. Example: with a floor limit
        // of 5000, amount "3000" takes this path and "6000" goes to MAG_ONLINE.
        if (transData.getEnterMode() == TransData.EnterMode.SWIPE
                && transData.getIssuer().getFloorLimit() > Utils.parseLongSafe(transData.getAmount(), 0L)) {
            // The record is inserted with type OFFLINE_TRANS_SEND and not-sent status, so a later
            // offline send can find it.
            transData.setTransType(ETransType.OFFLINE_TRANS_SEND.name());
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            GreendaoHelper.getTransDataHelper().insert(transData);

            // The invoice, sequence and transaction counters are advanced right after the insert,
            // before printing.
            Component.incInvoiceNo();
            Component.incSeqNo();
            Component.incTransNo();

            gotoState(State.PRINT.toString());
        } else if (transData.getEnterMode() == TransData.EnterMode.CLSS
                && ETransResult.CLSS_OC_APPROVED.name().equals(transData.getEmvResult())) {
            // if is clss and arpc approved
            if (!transData.isSignFree()) {
                // A contactless card whose stored EMV result is CLSS_OC_APPROVED goes to PRINT
                // whether or not it is sign-free.
                gotoState(State.PRINT.toString());
            } else {
                gotoState(State.PRINT.toString());
            }
        } else {
            // Every other case goes online.
            gotoState(State.MAG_ONLINE.toString());
        }
    }

    /**
     * Handle EMV process result
     *
     * @param transResult {@link ETransResult}
     */
    private void onEmvProc(ETransResult transResult) {
        // emvTransResultProcess runs first for every outcome, so transData holds the EMV result
        // before the branching.
        EmvTransProcess.emvTransResultProcess(transResult, emv, transData);

        if (transResult == ETransResult.ONLINE_APPROVED) {
            // An online approval updates the existing record, while an offline approval below
            // inserts a new one for a later offline send.
            GreendaoHelper.getTransDataHelper().update(transData);
            gotoState(State.PRINT.toString());
        } else if (transResult == ETransResult.OFFLINE_APPROVED) {
            // card info save and print
            EmvTransProcess.saveCardInfoAndCardSeq(emv, transData);
            // save status for next offline send
            transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
            // normal
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            GreendaoHelper.getTransDataHelper().insert(transData);

            gotoState(State.PRINT.toString());
        } else if (transResult == ETransResult.ARQC || transResult == ETransResult.SIMPLE_FLOW_END) {
            // ARQC and SIMPLE_FLOW_END continue to ENTER_PIN, and onEnterPin then picks the
            // offline save, PRINT or MAG_ONLINE from the entry mode.
            gotoState(State.ENTER_PIN.toString());
        } else if (transResult == ETransResult.ONLINE_DENIED) {
            // Denials and termination end with their own result codes, and OFFLINE_DENIED also
            // beeps.
            transEnd(new ActionResult(-20, null));
        } else if (transResult == ETransResult.ONLINE_CARD_DENIED) {
            transEnd(new ActionResult(-34, null));
        } else if (transResult == ETransResult.ABORT_TERMINATED) {
            transEnd(new ActionResult(-21, null));
        } else if (transResult == ETransResult.OFFLINE_DENIED) {
            Device.beepErr();
            transEnd(new ActionResult(-21, null));
        }
    }

    /**
     * Stores the signature only when both the image data and the path data are non-empty, then
     * updates the record.
     */
    private void onSignature(ActionResult result) {
        byte[] signData = (byte[]) result.getData();
        byte[] signPath = (byte[]) result.getData1();
        if (signData != null && signData.length > 0 &&
                signPath != null && signPath.length > 0) {
            transData.setSignData(signData);
            transData.setSignPath(signPath);
            GreendaoHelper.getTransDataHelper().update(transData);
        }

        // Looks up records still waiting for offline sending. If the first one belongs to another
        // transaction, OFFLINE_SEND runs before PRINT; otherwise printing starts directly.
        List<TransData.OfflineStatus> filter = new ArrayList<>();
        filter.add(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        List<TransData> offlineTransList = GreendaoHelper.getTransDataHelper()
                .findOfflineTransData(filter, false);
        if (!offlineTransList.isEmpty()
                && !offlineTransList.get(0).getId().equals(transData.getId())) {
            gotoState(State.OFFLINE_SEND.toString());
        } else {
            gotoState(State.PRINT.toString());
        }
    }

    /**
     * Checks the decoded card against the issuer tables in order and ends at the first failure: an
     * unknown or unsupported issuer gives -37, an invalid PAN -39 and an invalid expiry -38.
     */
    private void saveQrInfo(EmvQr emvQr) {
        Issuer matchedIssuer = FinancialApplication.getAcqManager().findIssuerByPan(emvQr.getPan());
        if (matchedIssuer == null || !FinancialApplication.getAcqManager().isIssuerSupported(matchedIssuer)) {
            transEnd(new ActionResult(-37, null));
            return;
        }

        if (!Issuer.validPan(matchedIssuer, emvQr.getPan())) {
            transEnd(new ActionResult(-39, null));
            return;
        }

        if (!Issuer.validCardExpiry(matchedIssuer, emvQr.getExpireDate())) {
            transEnd(new ActionResult(-38, null));
            return;
        }

        // Fills transData from the QR data, marks QR entry and PIN-free, and goes online without
        // any PIN step.
        transData.setIssuer(matchedIssuer);
        transData.setCardSerialNo(emvQr.getCardSeqNum());
        transData.setSendIccData(emvQr.getIccData());
        transData.setPan(emvQr.getPan());
        transData.setExpDate(emvQr.getExpireDate());
        transData.setTrack2(emvQr.getTrackData());
        transData.setEnterMode(TransData.EnterMode.QR);
        transData.setPinFree(true);
        gotoState(State.MAG_ONLINE.toString());
    }
}
