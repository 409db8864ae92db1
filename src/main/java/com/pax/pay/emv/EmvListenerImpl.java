package com.pax.pay.emv;

import android.content.Context;
import android.os.ConditionVariable;

import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.edc.R;
import com.pax.eemv.EmvImpl;
import com.pax.eemv.IEmv;
import com.pax.eemv.IEmvListener;
import com.pax.eemv.exception.EEmvExceptions;
import com.pax.eventbus.EmvCallbackEvent;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.transmit.TransProcessListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The cardholder's part of the contact flow. Each step posts its outcome as an EmvCallbackEvent;
 * ActionEmvProcess, registered for them while the flow runs, hands it back through
 * cardNumConfigSucc, cardNumConfigErr, offlinePinEnterReady or onTimeOut, and the flow goes on
 * with that answer. A step that gets no answer in time posts TIMEOUT and answers with a timeout.
 */
public class EmvListenerImpl implements IEmvListener {
    private static final long STEP_TIMEOUT_MS = 60 * 1000L;

    private final Context context;
    private final IEmv emv;
    private final TransData transData;
    private final TransProcessListener transProcessListener;
    private final ConditionVariable answered = new ConditionVariable();
    private volatile int answer;

    public EmvListenerImpl(Context context, IEmv emv, TransData transData,
                           TransProcessListener transProcessListener) {
        this.context = context;
        this.emv = emv;
        this.transData = transData;
        this.transProcessListener = transProcessListener;
    }

    /**
     * The card's number, expiry, track 2 and sequence number are saved into the transaction. The
     * card is taken when its issuer is found and supported, and its number and expiry are valid for
     * that issuer.
     */
    @Override
    public int onConfirmCardNo(String pan) {
        EmvTransProcess.saveCardInfoAndCardSeq(emv, transData);
        Issuer issuer = transData.getIssuer();
        boolean accepted = issuer != null
                && FinancialApplication.getAcqManager().isIssuerSupported(issuer)
                && Issuer.validPan(issuer, pan)
                && transData.getExpDate() != null && Issuer.validCardExpiry(issuer, transData.getExpDate());
        return await(accepted ? EmvCallbackEvent.Status.CARD_NUM_CONFIRM_SUCCESS
                : EmvCallbackEvent.Status.CARD_NUM_CONFIRM_ERROR);
    }

    /**
     * The online PIN is taken by the transaction after the card's cryptogram. For the offline PIN
     * the cardholder is asked to enter it on the PED, which the kernel then uses.
     */
    @Override
    public int onCardHolderPwd(boolean isOnlinePin, int leftTimes) {
        if (isOnlinePin) {
            return 0;
        }
        transProcessListener.onShowProgress(context.getString(R.string.prompt_pin), 0);
        return await(EmvCallbackEvent.Status.OFFLINE_PIN_ENTER_READY);
    }

    public void cardNumConfigSucc() {
        answer(0);
    }

    public void cardNumConfigErr() {
        answer(EEmvExceptions.EMV_ERR_CARD_NOT_SUPPORTED.getErrCodeFromBasement());
    }

    public void offlinePinEnterReady() {
        answer(0);
    }

    public void onTimeOut() {
        EmvImpl.isTimeOut = true;
        answer(EEmvExceptions.EMV_ERR_TIMEOUT.getErrCodeFromBasement());
    }

    private int await(EmvCallbackEvent.Status status) {
        answered.close();
        answer = EEmvExceptions.EMV_ERR_TIMEOUT.getErrCodeFromBasement();
        EventBus.getDefault().post(new EmvCallbackEvent(status));
        if (!answered.block(STEP_TIMEOUT_MS)) {
            EventBus.getDefault().post(new EmvCallbackEvent(EmvCallbackEvent.Status.TIMEOUT));
            // the flow learns of the timeout (onTimeOut) before the kernel goes on
            answered.block(STEP_TIMEOUT_MS);
        }
        return answer;
    }

    private void answer(int ret) {
        answer = ret;
        answered.open();
    }
}
