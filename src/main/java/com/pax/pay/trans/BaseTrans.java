package com.pax.pay.trans;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.data.model.SearchMode;
import com.pax.eemv.ClssImpl;
import com.pax.eemv.EmvImpl;
import com.pax.eemv.IClss;
import com.pax.eemv.IEmv;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.trans.action.ActionSearchCard;
import com.pax.pay.trans.component.Component;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.view.dialog.DialogUtils;

/**
 * The base of every transaction: its record, its states and how it ends.
 * <p>
 * {@link #execute()} runs the checks that every transaction but settlement must pass, then
 * {@link #bindStateOnAction()}. Each action's result comes back through
 * {@link #onActionResult(String, ActionResult)}; {@link #transEnd(ActionResult)} shows a failure,
 * ends the transaction once and tells the caller.
 */
public abstract class BaseTrans extends ATransaction {
    /** the time an error stays on screen, in seconds */
    private static final int MSG_TIMEOUT = 3;

    protected TransData transData;
    protected ETransType transType;
    protected boolean needRemoveCard;
    /** the contact and contactless EMV kernels a card is read through */
    protected IEmv emv = new EmvImpl();
    protected IClss clss = new ClssImpl();

    private final Context context;
    private final TransEndListener transListener;
    private boolean backToMain;
    private boolean isEnded;

    public BaseTrans(Context context, ETransType transType, TransEndListener transListener) {
        this.context = context;
        this.transType = transType;
        this.transListener = transListener;
        transData = Component.transInit();
        transData.setTransType(transType.name());
    }

    /**
     * @param backToMain true to close the menu that started the transaction once it ends
     */
    public BaseTrans setBackToMain(boolean backToMain) {
        this.backToMain = backToMain;
        return this;
    }

    @Override
    public void execute() {
        if (!Component.neptuneInstalled(getCurrentContext(), dialog -> transEnd(new ActionResult(-21, null)))) {
            return;
        }
        int ret = Component.transPreDeal(getCurrentContext(), transType);
        if (ret != 0) {
            transEnd(new ActionResult(ret, null));
            return;
        }
        bindStateOnAction();
    }

    /**
     * Handles the result of the action that ran in the given state.
     */
    public abstract void onActionResult(String currentState, ActionResult result);

    /**
     * Binds an action whose failure ends the transaction at once.
     *
     * @param endOnFail true to end the transaction with any result other than 0, without calling
     *                  {@link #onActionResult(String, ActionResult)}
     */
    protected void bind(final String state, AAction action, final boolean endOnFail) {
        super.bind(state, action);
        action.setEndListener((a, result) -> {
            if (endOnFail && result.getRet() != 0) {
                transEnd(result);
            } else {
                onActionResult(state, result);
            }
        });
    }

    @Override
    protected void bind(String state, AAction action) {
        bind(state, action, false);
    }

    /**
     * Ends the transaction: a failure is shown (but -20 and -21, whose message was shown already),
     * and the caller's listener gets the result. Later calls do nothing.
     */
    public void transEnd(final ActionResult result) {
        synchronized (this) {
            if (isEnded) {
                return;
            }
            isEnded = true;
        }
        TransContext.getInstance().setCurrentAction(null);
        int ret = result.getRet();
        if (ret != 0 && ret != -20 && ret != -21) {
            DialogUtils.showErrMessage(getCurrentContext(), transType.getTransName(), TransResultUtils.getMessage(ret),
                    null, MSG_TIMEOUT);
        }
        if (backToMain && context instanceof Activity) {
            ((Activity) context).finish();
        }
        if (transListener != null) {
            transListener.onEnd(result);
        }
    }

    /**
     * Shows the result: the data when it is a message, otherwise the text of the code.
     */
    public void dispResult(String title, ActionResult result, DialogInterface.OnDismissListener dismissListener) {
        String message = result.getData() instanceof String
                ? (String) result.getData() : TransResultUtils.getMessage(result.getRet());
        if (result.getRet() == 0) {
            DialogUtils.showSuccMessage(getCurrentContext(), title, message, dismissListener, MSG_TIMEOUT);
        } else {
            DialogUtils.showErrMessage(getCurrentContext(), title, message, dismissListener, MSG_TIMEOUT);
        }
    }

    /**
     * The screen in front, where the next step opens; the starting context when there is none or
     * it is closing.
     */
    public Context getCurrentContext() {
        Activity top = ActivityStack.getInstance().top();
        return top != null && !top.isFinishing() ? top : context;
    }

    /**
     * Keeps how the card was read, and what the reading gave (a chip or contactless card gives
     * its number later, through its kernel), in the record.
     */
    protected void saveCardInfo(ActionSearchCard.CardInformation cardInfo, TransData transData) {
        byte mode = cardInfo.getSearchMode();
        if (mode == SearchMode.SWIPE) {
            transData.setEnterMode(TransData.EnterMode.SWIPE);
        } else if (mode == SearchMode.INSERT) {
            transData.setEnterMode(TransData.EnterMode.INSERT);
        } else if (SearchMode.isWave(mode)) {
            transData.setEnterMode(TransData.EnterMode.CLSS);
        } else {
            transData.setEnterMode(TransData.EnterMode.MANUAL);
        }
        transData.setPan(cardInfo.getPan());
        transData.setExpDate(cardInfo.getExpDate());
        transData.setTrack1(cardInfo.getTrack1());
        transData.setTrack2(cardInfo.getTrack2());
        transData.setTrack3(cardInfo.getTrack3());
        if (cardInfo.getIssuer() != null) {
            transData.setIssuer(cardInfo.getIssuer());
        }
    }

    public String getString(int resId) {
        return Utils.getString(resId);
    }
}
