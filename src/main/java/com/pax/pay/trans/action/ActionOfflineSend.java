/*
 * Sends stored offline transactions on a background thread and reports the transmit call's return
 * value as the action result. setParam supplies the context for the listener that shows progress
 * and errors.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.dal.exceptions.PedDevException;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.trans.transmit.Transmit;

public class ActionOfflineSend extends AAction {
    private Context context;
    private TransProcessListener transProcessListenerImpl;

    public ActionOfflineSend(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context) {
        this.context = context;
    }

    @Override
    protected void process() {
        FinancialApplication.getApp().runInBackground(new Runnable() {
            @Override
            public void run() {
                // A new listener is created on each run, inside the background task, so the field
                // holds only the latest one.
                transProcessListenerImpl = new TransProcessListenerImpl(context);

                // If the PED throws, the error is shown and the result is -21 (aborted).
                int result = 0;
                try {
                    result = new Transmit().sendOfflineTrans(transProcessListenerImpl, false);
                } catch (PedDevException e) {
                    transProcessListenerImpl.onShowErrMessage(e.getMessage(), 3, false);
                    result = -21;
                }
                // Progress is hidden on both the normal path and the PED-error path before the
                // result is set.
                transProcessListenerImpl.onHideProgress();
                setResult(new ActionResult(result, null));
            }
        });
    }
}
