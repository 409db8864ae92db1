/*
 * Runs end-of-batch settlement for the settle screen. doSettlement starts a background thread,
 * which asks the UI thread to compute and show the current batch totals through
 * setCurrAcquirerContent, then waits on cv until that is done. It then sends the totals online. On
 * a result of 0 or 1 it saves a closed copy of the recalculated totals, deletes the batch's
 * transaction records, advances the batch number if that deletion succeeds and prints the
 * settlement slip; any other result ends the screen with that code. Both threads use the total
 * field, and cv orders their access to it.
 */
package com.pax.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.ConditionVariable;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.mvp.contract.SettleContract;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.transmit.TransOnline;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

public class SettlePresenter extends SettleContract.Presenter {

    /**
     * Shared between the UI thread, which fills it in setCurrAcquirerContent, and the settlement
     * thread, which reads it and later replaces it with a fresh calculation.
     */
    private TransTotal total = new TransTotal();
    /**
     * The settlement thread blocks on this gate, which is opened only at the end of
     * setCurrAcquirerContent.
     */
    final ConditionVariable cv = new ConditionVariable();

    public SettlePresenter(Context context) {
        super(context);
    }

    @Override
    public void doSettlement() {
        FinancialApplication.getApp().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Reports progress and errors in this screen's context; its progress display is
                // hidden once the online step returns.
                TransProcessListener listener = new TransProcessListenerImpl(getContext());
                int cnt = 0;
                try {
                    // The totals are loaded on the UI thread because that step also updates the
                    // view. This background thread must not read total until
                    // setCurrAcquirerContent has opened cv, so cv is closed before that is posted.
                    cv.close();
                    FinancialApplication.getApp().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCurrAcquirerContent();
                        }
                    });
                    // wait until the totals have been loaded and shown on the UI thread
                    cv.block();

                    // An empty batch has nothing to settle, so the screen ends with result -15
                    // before anything is sent, stored or deleted.
                    if (total.isZero()) {
                        proxyView.finish(new ActionResult(-15, null));
                        return;
                    }

                    if (SysParam.getInstance().getBoolean(R.string.PARAMETER_SETTLE_DETAILS_REPORT))
                        proxyView.printDetail(false);

                    // settle_status is set back to true only after the transaction records are
                    // deleted below, so a failure after this point leaves it false.
                    FinancialApplication.getController().set("settle_status", false);
                    // Any return other than 0 or 1 ends the screen with that code and leaves the
                    // stored transactions and batch number untouched.
                    final int ret = new TransOnline().settle(total,listener);
                    // The record that is saved and printed comes from this recalculation after the
                    // online step, not from the totals that were sent.
                    total = GreendaoHelper.getTransTotalHelper().calcTotal();
                    listener.onHideProgress();
                    if (ret != 0 && ret != 1) {
                        proxyView.finish(new ActionResult(ret, null));
                        return;
                    } else {
                        cnt++;
                        total.setMerchantID(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID));
                        total.setTerminalID(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
                        total.setBatchNo(SysParam.getInstance().getInt(R.string.BATCH_NO));
                        total.setDateTime(Device.getTime("yyyyMMddHHmmss"));
                        total.setClosed(true);
                        GreendaoHelper.getTransTotalHelper().insert(total);

                        // The saved EMV tag value is cleared unless the latest transaction is a
                        // PREAUTH still in NORMAL state; with no transaction found it is kept.
                        TransData lastTransData = GreendaoHelper.getTransDataHelper().findLastTransData();
                        if (lastTransData != null){
                            ETransType transType = ConvertUtils.enumValue(ETransType.class, lastTransData.getTransType());
                            if (!(transType == ETransType.PREAUTH && lastTransData.getTransState().equals(TransData.ETransStatus.NORMAL))){
                                SysParam.getInstance().set(R.string.EMV_TAG_VALUE, "");
                            }
                        }
                        // The batch number advances only when the delete reports success, so a
                        // failed delete keeps the same batch number and leaves settle_status
                        // false.
                        if (GreendaoHelper.getTransDataHelper().deleteAllTransData()) {
                            FinancialApplication.getController().set("settle_status", true);
                            Component.incBatchNo();
                        }
                        FinancialApplication.getController().set("batch_up_status", 0);
                        // The context given to this presenter must be an Activity here, or the
                        // cast throws.
                        PrinterUtils.printSettle((Activity)getContext(), total);
                    }
                    proxyView.finish(new ActionResult(0, null));
                    new Transmit().logon(null);
                } catch (PedDevException pe) {
                    listener.onShowErrMessage(pe.getMessage(), 3, false);
                }
            }

            // For cnt 1 and total 3 this yields the settled label followed by "[1/3]".
            private String genPromptMsg(int cnt, int total) {
                return Utils.getString(R.string.settle_settled) + "[" + cnt + "/" + total + "]";
            }
        });

    }

    @Override
    public void setCurrAcquirerContent() {
        // When called from doSettlement this runs on the UI thread, and it must reach cv.open() or
        // the settlement thread keeps waiting.
        total = GreendaoHelper.getTransTotalHelper().calcTotal();
        String saleAmt = CurrencyConverter.convert(total.getSaleTotalAmt());
        String tipAmt = CurrencyConverter.convert(total.getTipTotalAmt());
        String cashAdvanceAmt = CurrencyConverter.convert(total.getCashAdvanceTotalAmt());
        String zipAmt = CurrencyConverter.convert(total.getEmiTotalAmt());
        // All void totals are negated and summed into one figure, so a void sale of 500 and a void
        // cash advance of 200 give -700 before formatting.
        String voidSaleAmt = CurrencyConverter.convert(
                -total.getSaleVoidTotalAmt()
                        - total.getAuthCompVoidTotalAmt()
                        - total.getAuthVoidTotalAmt()
                        - total.getCashAdvanceVoidTotalAmt()
                        - total.getEmiVoidTotalAmt());
        String offlineAmt = CurrencyConverter.convert(total.getOfflineTotalAmt());
        proxyView.setCurrAcquirerContent(saleAmt,tipAmt,cashAdvanceAmt,zipAmt, voidSaleAmt,offlineAmt,total);
        // Opening cv only after the view is updated means the waiting thread sees the fully
        // calculated total.
        cv.open();
    }



}
