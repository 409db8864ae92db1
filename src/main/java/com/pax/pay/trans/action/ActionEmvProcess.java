/*
 * Runs an EMV card transaction on a background thread and turns its outcome into an action result.
 * setParam must be called before process, because it builds the listeners that the event handler,
 * the runnable and the error path all share. While the flow runs, the action is registered on the
 * event bus, so card-number, offline-PIN and timeout events reach the EMV listener. Afterwards the
 * card readers are closed, selected EMV tags are logged or saved, and the action is unregistered.
 * Completed outcomes other than abort and online denial advance the invoice and sequence counters,
 * and EMV exceptions become negative result codes.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.params.ParamHelper;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.device.Device;
import com.pax.device.DeviceImplNeptune;
import com.pax.edc.R;
import com.pax.eemv.EmvImpl;
import com.pax.eemv.IEmv;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.eemv.exception.EEmvExceptions;
import com.pax.eemv.exception.EmvException;
import com.pax.eemv.utils.Tools;
import com.pax.eventbus.EmvCallbackEvent;
import com.pax.jemv.device.DeviceManager;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.emv.EmvListenerImpl;
import com.pax.pay.emv.EmvTags;
import com.pax.pay.emv.EmvTransProcess;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.utils.ResponseCode;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionEmvProcess extends AAction {

    private Context context;
    private TransData transData;
    private IEmv emv;
    /**
     * Last status received from a callback event. handleException reads it to show a timeout
     * message instead of the exception's own. Nothing here clears it, so it holds the most recent
     * event's value.
     */
    private EmvCallbackEvent.Status status;
    private EmvListenerImpl emvListener;
    private TransProcessListener transProcessListener;

    public ActionEmvProcess(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, IEmv emv, TransData transData) {
        this.context = context;
        this.emv = emv;
        this.transData = transData;
        transProcessListener = new TransProcessListenerImpl(context);
        // Both listeners are built from the same context and transData, so setParam must run
        // before process. The EMV listener reports progress through transProcessListener.
        emvListener = new EmvListenerImpl(context, emv, transData, transProcessListener);
    }

    /**
     * Receives EMV callback events on a background thread while run has the action registered, and
     * hands each one to the EMV listener. Any status other than the three named cases is treated
     * as a card-number error.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardNumConfirmEvent(EmvCallbackEvent event) {
        status = (EmvCallbackEvent.Status) event.getStatus();
        switch (status) {
            case CARD_NUM_CONFIRM_SUCCESS:
                emvListener.cardNumConfigSucc();
                break;
            case OFFLINE_PIN_ENTER_READY:
                emvListener.offlinePinEnterReady();
                break;
            case TIMEOUT:
                emvListener.onTimeOut();
                break;
            default:
                emvListener.cardNumConfigErr();
                break;
        }
    }

    @Override
    protected void process() {
        // Binds the Neptune device implementation before the flow starts. The runnable is
        // constructed here on the calling thread, so its progress dialog and EMV init happen
        // before the background work begins.
        DeviceManager.getInstance().setIDevice(DeviceImplNeptune.getInstance());
        FinancialApplication.getApp().runInBackground(new ProcessRunnable());
    }

    private class ProcessRunnable implements Runnable {
        private EmvTransProcess emvTransProcess;

        ProcessRunnable() {
            // Only inserted cards get the wait dialog here, while the finally block in run hides
            // progress for every entry mode.
            if (transData.getEnterMode() == TransData.EnterMode.INSERT) {
                transProcessListener.onShowProgress(context.getString(R.string.wait_process),0 );
            }
            emvTransProcess = new EmvTransProcess(emv);
            emvTransProcess.init();

        }

        @Override
        public void run() {
            try {

                // run the EMV transaction flow
                EmvImpl.isTimeOut = false;
                // Registering just before transProcess means callback events are delivered only
                // while the flow runs; the finally block unregisters.
                FinancialApplication.getApp().register(ActionEmvProcess.this);
                CTransResult transResult = emvTransProcess.transProcess(transData, emvListener);
                ETransResult result = transResult.getTransResult();
                // ABORT_TERMINATED is passed on as it is, without touching the counters.
                if (result == ETransResult.ABORT_TERMINATED) {
                    setResult(new ActionResult(0, transResult));
                } else {
                    // An online card denial deletes the stored fail record but leaves the invoice,
                    // sequence and reversal state untouched.
                    if (result == ETransResult.ONLINE_CARD_DENIED) {
                        GreendaoHelper.getFailTransHelper().delete(transData.getFailTrans());
                        setResult(new ActionResult(0, transResult));
                    } else {
                        // For any other result the fail record is deleted and the result returned.
                        // Counters and reversal status advance unless the transaction is itself an
                        // offline send.
                        if(!ETransType.OFFLINE_TRANS_SEND.name().equals(transData.getTransType())) {
                            updateReversalStatus();
                        }
                        GreendaoHelper.getFailTransHelper().delete(transData.getFailTrans());
                        setResult(new ActionResult(0, transResult));
                    }
                }
            } catch (EmvException e) {
                LogUtils.e("AAction", "", e);
                handleException(e);
            } finally {

                transProcessListener.onHideProgress();

                // close
                try {
                    // Readers are closed whatever the outcome. A close failure is only logged and
                    // skips the remaining closes in this block, but the tag reading and unregister
                    // below still run.
                    FinancialApplication.getDal().getIcc().close((byte) 0);
                    FinancialApplication.getDal().getMag().close();
                    // Which contactless readers are closed follows the configuration: both when
                    // both are supported, otherwise only the internal one or only the external
                    // one.
                    if (ParamHelper.isClssBothSupport()) {
                        FinancialApplication.getDal().getPicc(EPiccType.INTERNAL).close();
                        FinancialApplication.getDal().getPicc(EPiccType.EXTERNAL).close();
                    } else if (ParamHelper.isClssInternal()) {
                        FinancialApplication.getDal().getPicc(EPiccType.INTERNAL).close();
                    } else {
                        FinancialApplication.getDal().getPicc(EPiccType.EXTERNAL).close();
                    }
                    LogUtils.d("CardReaderHelper","ActionEmvProcess==============close all after emv process=================");
                } catch (IccDevException | MagDevException | PiccDevException e) {
                    LogUtils.e("CardReaderHelper","close all after emv process,error:"+e);
                }
                byte[] tlv95 = emv.getTlv(0x95);
                byte[] tlv9B = emv.getTlv(0x9B);
                byte[] PLTag = EmvTags.getPringEmvTag(emv);
                // The printable tag value is stored only when non-empty, so an earlier stored
                // value remains when this card gave none.
                if(PLTag.length > 0){
                	SysParam.getInstance().set(R.string.EMV_TAG_VALUE,Tools.bcd2Str(PLTag));
                }
                
                LogUtils.e("TLV", "95:" + ConvertHelper.getConvert().bcdToStr(tlv95));
                LogUtils.e("TLV", "9b:" + ConvertHelper.getConvert().bcdToStr(tlv9B));

                // Clearing the listener and unregistering last means no further callback events
                // are routed to this action once the flow has ended.
                emv.setListener(null);
                FinancialApplication.getApp().unregister(ActionEmvProcess.this);
            }
        }

        /**
         * Maps an EMV exception to a result. Demo mode turns an unknown error into an ARQC
         * outcome, and fallback returns -42 or -59 depending on the fallback payment parameter.
         * Every other path ends with -21, after possibly showing a message.
         */
        private void handleException(EmvException e) {
            EmvImpl.isTimeOut = false;
            // In demo mode the counters advance as for a normal completion, and the fail record
            // handling, the beep and the messages are all skipped.
            if (Component.isDemo() && e.getErrCode() == EEmvExceptions.EMV_ERR_UNKNOWN.getErrCodeFromBasement()) {
                updateReversalStatus();
                setResult(new ActionResult(0, new CTransResult(ETransResult.ARQC)));
                return;
            }
            // When a response code is present, it is written to the fail record, which is kept and
            // may be printed on an error slip. With none, the fail record is deleted.
            if (transData.getResponseCode() != null) {
                FailTrans failTrans = transData.getFailTrans();
                failTrans.setResponseCode(transData.getResponseCode());
                GreendaoHelper.getFailTransHelper().update(failTrans);
                if (SysParam.getInstance().getBoolean(R.string.PARAMETER_ERROR_TXN_SLIP_PRINT))
                    PrinterUtils.printErrorTXNSlip(transData);
            } else {
                GreendaoHelper.getFailTransHelper().delete(transData.getFailTrans());
            }
            Device.beepErr();
            // Message choice: a timeout status wins over the error code, and an unknown error
            // shows no message. A denial shows the text mapped from the response code, falling
            // back to the exception's message.
            if (status == EmvCallbackEvent.Status.TIMEOUT) {
                transProcessListener.onShowErrMessage(context.getString(R.string.trans_sale),
                        context.getString(R.string.err_timeout), 3, false);
            } else if (e.getErrCode() != EEmvExceptions.EMV_ERR_UNKNOWN.getErrCodeFromBasement()) {
                // Fallback returns early without the -21 result below. For example, with the
                // fallback parameter on, the result is -42.
                if (e.getErrCode() == EEmvExceptions.EMV_ERR_FALL_BACK.getErrCodeFromBasement()) {
                    if (SysParam.getInstance().getBoolean(R.string.PARAMETER_PAYMENT_TYPE_FALLBACK)) {
                        setResult(new ActionResult(-42, null));
                    } else {
                        setResult(new ActionResult(-59, null));
                    }
                    return;
                } else if (e.getErrCode() == EEmvExceptions.EMV_ERR_DENIAL.getErrCodeFromBasement()) {
                    ResponseCode responseCode = FinancialApplication.getRspCode().parse(transData.getResponseCode());
                    if (responseCode != null) {
                        transProcessListener.onShowErrMessage(responseCode.getMessage(),
                                3, false);
                    } else {
                        transProcessListener.onShowErrMessage(e.getErrMsg(),
                                3, false);
                    }
                } else {
                    transProcessListener.onShowErrMessage(e.getErrMsg(),
                            3, false);
                }
            }
            // 交易失败
            setResult(new ActionResult(-21, null));
        }

        /**
         * Advances the invoice and sequence numbers, marks the reversal as normal, resets the
         * reversal sequence and clears the duplicate reason. It then saves transData so the stored
         * record matches these changes.
         */
        private void updateReversalStatus() {
            // inc trace no
            Component.incInvoiceNo();
            Component.incSeqNo();
            transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
            Component.resetReversalSeqNo();
            transData.setDupReason("");
            GreendaoHelper.getTransDataHelper().update(transData);
        }
    }
}
