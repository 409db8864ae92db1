/*
 * Runs the contactless kernel on a background thread and shows a progress message while it works.
 * When the kernel asks for the host (ARQC), clssTransResultProcess fills transData from the
 * kernel, Transmit sends it, and the return code decides between approved and denied. In the
 * finally block progress is hidden and the reader is closed before setResult is called. The result
 * code is 0 in each handled path, so callers judge the outcome only from the CTransResult in the
 * data, where null means the kernel failed.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.params.ParamHelper;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.edc.R;
import com.pax.eemv.IClss;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.eemv.exception.EmvException;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.emv.clss.ClssTransProcess;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.trans.transmit.Transmit;

/**
 * Runs the contactless kernel on the card in the reader, in the background. A card that asks for
 * the host (ARQC) goes online with its data here, and the answer becomes ONLINE_APPROVED or
 * ONLINE_DENIED. The result data is the kernel's CTransResult, or null when the kernel failed.
 */
public class ActionClssProcess extends AAction {
    /**
     * The tag for the log lines written on the two caught exceptions and on a failed reader close.
     */
    private static final String TAG = "ActionClssProcess";

    private Context context;
    private IClss clss;
    private TransData transData;

    public ActionClssProcess(ActionStartListener listener) {
        super(listener);
    }

    /**
     * This must be called before process, usually from the start listener, because the background
     * task reads all three fields.
     */
    public void setParam(Context context, IClss clss, TransData transData) {
        this.context = context;
        this.clss = clss;
        this.transData = transData;
    }

    @Override
    protected void process() {
        // The kernel and the host exchange block, so they run off the calling thread, and the
        // listener reports progress and errors on screen.
        FinancialApplication.getApp().runInBackground(() -> {
            TransProcessListener listener = new TransProcessListenerImpl(context);
            CTransResult result = null;
            try {
                listener.onShowProgress(context.getString(R.string.wait_process), 0);
                result = clss.process();
                // Only an ARQC goes online; any other kernel outcome is passed on as the kernel
                // returned it.
                if (result.getTransResult() == ETransResult.ARQC) {
                    ClssTransProcess.clssTransResultProcess(result, clss, transData);
                    int ret = new Transmit().transmit(transData, listener);
                    // Any non-zero return code means denied. For example, a return of 0 gives
                    // ONLINE_APPROVED, and a return of -1 gives ONLINE_DENIED.
                    result.setTransResult(ret == 0 ? ETransResult.ONLINE_APPROVED : ETransResult.ONLINE_DENIED);
                }
            } catch (EmvException e) {
                LogUtils.e(TAG, "", e);
                listener.onShowErrMessage(e.getErrMsg(), 3, false);
                // A kernel error leaves no usable result, so the data passed on is null.
                result = null;
            } catch (PedDevException e) {
                LogUtils.e(TAG, "", e);
                listener.onShowErrMessage(e.getErrMsg(), 3, false);
                // A PIN device error keeps the kernel's result but marks it denied.
                result.setTransResult(ETransResult.ONLINE_DENIED);
            } finally {
                // This runs on success and after both caught exceptions, so the progress message
                // goes away and the reader is closed before the result is set.
                listener.onHideProgress();
                closePicc();
            }
            setResult(new ActionResult(0, result));
        });
    }

    /**
     * The internal reader is closed when both readers are supported or the internal one is
     * configured. The external reader is closed whenever the internal one is not configured.
     */
    private static void closePicc() {
        try {
            if (ParamHelper.isClssBothSupport() || ParamHelper.isClssInternal()) {
                FinancialApplication.getDal().getPicc(EPiccType.INTERNAL).close();
            }
            if (!ParamHelper.isClssInternal()) {
                FinancialApplication.getDal().getPicc(EPiccType.EXTERNAL).close();
            }
        } catch (PiccDevException e) {
            // A close failure is only logged, so it cannot stop the result from being set.
            LogUtils.e(TAG, "close contactless reader", e);
        }
    }
}
