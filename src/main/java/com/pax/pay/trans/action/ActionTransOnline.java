/*
 * Runs one online exchange for a transaction on a background thread through Transmit and passes
 * its return code straight through as the action result.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.dal.exceptions.PedDevException;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.trans.transmit.Transmit;

public class ActionTransOnline extends AAction {
    private Context context;
    private TransData transData;
    private TransProcessListener transProcessListenerImpl;

    public ActionTransOnline(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context,TransData transData){
        this.context = context;
        this.transData = transData;
    }

    @Override
    protected void process() {
        FinancialApplication.getApp().runInBackground(new Runnable() {
            @Override
            public void run() {
                // A new progress and message listener is created on each run and stored in the
                // field, so both the catch block and the final hide can use it.
                transProcessListenerImpl = new TransProcessListenerImpl(context);
                int ret = 0;
                try {
                    ret = new Transmit().transmit(transData, transProcessListenerImpl);
                } catch (PedDevException e) {
                    // On a PedDevException the message is shown and the exchange ends as aborted.
                    transProcessListenerImpl.onShowErrMessage(e.getMessage(), 3, false);
                    ret = -21;
                }
                // The progress display is hidden on both the normal path and the exception path
                // before the result is set. The result carries only the code, never data; for
                // example, a transmit return of 0 becomes ActionResult(0, null).
                transProcessListenerImpl.onHideProgress();
                setResult(new ActionResult(ret, null));
            }
        });
    }
}
