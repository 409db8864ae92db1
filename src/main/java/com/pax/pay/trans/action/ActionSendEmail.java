/*
 * Emails a transaction's receipt on a background thread and reports whether sending worked.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.receipt.PrintListenerImpl;
import com.pax.pay.trans.receipt.paperless.ReceiptEmailTrans;
import com.pax.pay.utils.EmailInfo;

public class ActionSendEmail extends AAction {
    private Context context;
    private TransData transData;
    public ActionSendEmail(ActionStartListener listener) {
        super(listener);
    }

    /**
     * Returns this so the call can be chained after construction; both values must be set before
     * process runs.
     */
    public ActionSendEmail setParam(Context context, TransData transData){
        this.context = context;
        this.transData = transData;
        return this;
    }

    @Override
    protected void process() {
        FinancialApplication.getApp().runInBackground(new Runnable() {
            @Override
            public void run() {
                EmailInfo emailInfo = EmailInfo.generateSmtpInfo();
                ReceiptEmailTrans receiptEmailTrans = new ReceiptEmailTrans();
                PrintListenerImpl printListener = new PrintListenerImpl(context);
                // The SMTP settings are built fresh on each run. A return of 0 counts as sent and
                // passes the transaction back as the result data; any other value gives -3 with no
                // data.
                int ret = receiptEmailTrans.send(transData,emailInfo, false,printListener);
                if (ret == 0){
                    setResult(new ActionResult(0, transData));
                }else {
                    setResult(new ActionResult(-3, null));
                }
            }
        });
    }
}
