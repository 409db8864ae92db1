package com.pax.pay.trans.task;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.BaseTrans;
import com.pax.settings.SysParam;

/**
 * The print step of a transaction: off the UI thread it prints the receipt of the transaction's
 * record, the merchant copy and then the customer copy, each if the settings ask for it. It ends
 * through its TransEndListener with 0 once printed, or with the first copy's printing error.
 */
public class PrintTask extends AAction {
    private final Context context;
    private final TransData transData;
    private final ATransaction.TransEndListener listener;

    public PrintTask(Context context, TransData transData, ATransaction.TransEndListener listener) {
        super(null);
        this.context = context;
        this.transData = transData;
        this.listener = listener;
    }

    /**
     * @return the listener that hands the task's result to the transaction as the result of the
     * given state, on the UI thread
     */
    public static ATransaction.TransEndListener genTransEndListener(final BaseTrans trans, final String state) {
        return result -> FinancialApplication.getApp().runOnUiThread(() -> trans.onActionResult(state, result));
    }

    @Override
    protected void process() {
        FinancialApplication.getApp().runInBackground(() -> {
            int ret = 0;
            if (SysParam.getInstance().getBoolean(R.string.PARAMETER_PRINT_MERCHANT_COPY)) {
                ret = PrinterUtils.printTrans(context, transData, false, 1);
            }
            if (ret == 0 && SysParam.getInstance().getBoolean(R.string.PARAMETER_PRINT_CUSTOMER_COPY)) {
                ret = PrinterUtils.printTrans(context, transData, false, 2);
            }
            setFinished(true);
            listener.onEnd(new ActionResult(ret, null));
        });
    }
}
