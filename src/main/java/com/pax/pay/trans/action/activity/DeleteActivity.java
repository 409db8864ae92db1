/*
 * Shows the merchant header and the current transaction totals, then, after the user confirms,
 * deletes either the whole batch or only the pre-authorizations. deleteType, read from the
 * PROMPT_1 extra in loadParam, drives the branches: which total section is visible, which totals
 * are filled in, the wording of the confirmation and which delete call runs. The totals come from
 * one calcTotal call cached in total. delete chains three steps: a confirmation dialog on the main
 * thread, the database work on an io thread, and the finish back on the main thread. It closes
 * with result 0 on success, or with -21 after an error beep.
 */
package com.pax.pay.trans.action.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.LogUtils;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.RxUtils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DeleteActivity extends BaseActivityWithTickForAction {

    private TextView merchantName;
    private TextView merchantId;
    private TextView terminalId;
    private TextView batchNo;
    private Button deleteBtn;

    private String navTitle;

    private LinearLayout totalInfo;
    private LinearLayout transTotalInfo;
    private LinearLayout preauthTotalInfo;

    /**
     * Snapshot taken once in initTransDetail and never recalculated, so it reflects the database
     * as it was when the screen was built.
     */
    TransTotal total;
    
    /**
     * Defaults to 0 when the PROMPT_1 extra is absent. Different branches test it against
     * DELETE_BATCH or DELETE_PREAUTH, so a caller should pass one of those two constants.
     */
    int deleteType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_layout;
    }

    @Override
    protected void initViews() {
        merchantName = findViewById(R.id.settle_merchant_name);
        merchantId = findViewById(R.id.settle_merchant_id);
        terminalId = findViewById(R.id.settle_terminal_id);
        batchNo = findViewById(R.id.settle_batch_num);
        deleteBtn = findViewById(R.id.delete_confirm);

        totalInfo = findViewById(R.id.ll_total_info);
        
        // This depends on loadParam having already set deleteType.
        if(deleteType == Constants.DELETE_PREAUTH) {
            // For pre-auth deletion the transaction totals block is hidden and the pre-auth block
            // is shown; for other types the layout's default visibility is kept.
            transTotalInfo = findViewById(R.id.ll_trans_total);
            transTotalInfo.setVisibility(View.GONE);
            preauthTotalInfo = findViewById(R.id.ll_preauth_total);
            preauthTotalInfo.setVisibility(View.VISIBLE);
        }
        
        initTransDetail();
    }

    @Override
    protected void setListeners() {
        // The activity itself is the listener, and clicks reach onClickProtected below.
        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected void loadParam() {
        navTitle = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        deleteType = getIntent().getIntExtra(EUIParamKeys.PROMPT_1.toString(), 0);
    }

    @Override
    protected String getTitleString() {
        return navTitle;
    }

    @Override
    protected void onClickProtected(View v) {
        super.onClickProtected(v);
        switch (v.getId()) {
            case R.id.delete_confirm:
                delete();
                break;
            default:
        }
    }

    private void initTransDetail() {
        merchantName.setText(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME));
        merchantId.setText(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID));
        terminalId.setText(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        batchNo.setText(String.valueOf(SysParam.getInstance().getInt(R.string.BATCH_NO)));

        // Computed once here, and both initTransInfo and initPreauthInfo read this object.
        total = GreendaoHelper.getTransTotalHelper().calcTotal();
        if(deleteType == Constants.DELETE_BATCH) {
            initTransInfo();
        }else{
            initPreauthInfo();
        }
    }
    
    private void initTransInfo(){
        String strNum;
        String strAmount;

        // Counts are left-padded to three digits, so 7 becomes "007". Amounts go through
        // CurrencyConverter and have the "TK" text removed.
        strNum = addZeroPadding(String.valueOf(total.getSaleTotalNum()));
        strAmount = CurrencyConverter.convert(total.getSaleTotalAmt());
        ((TextView) findViewById(R.id.sale_total_sum)).setText(strNum);
        ((TextView) findViewById(R.id.sale_total_amount)).setText(strAmount.replace("TK", ""));

        strNum = addZeroPadding(String.valueOf(total.getTipTotalNum()));
        strAmount = CurrencyConverter.convert(total.getTipTotalAmt());
        ((TextView) findViewById(R.id.tip_total_sum)).setText(strNum);
        ((TextView) findViewById(R.id.tip_total_amount)).setText(strAmount.replace("TK", ""));

        strNum = addZeroPadding(String.valueOf(total.getCashAdvanceTotalNum()));
        strAmount = CurrencyConverter.convert(total.getCashAdvanceTotalAmt());
        ((TextView) findViewById(R.id.cash_advance_total_sum)).setText(strNum);
        ((TextView) findViewById(R.id.cash_advance_total_amount)).setText(strAmount.replace("TK", ""));

        strNum = addZeroPadding(String.valueOf(total.getEmiTotalNum()));
        strAmount = CurrencyConverter.convert(total.getEmiTotalAmt());
        ((TextView) findViewById(R.id.emi_total_sum)).setText(strNum);
        ((TextView) findViewById(R.id.emi_total_amount)).setText(strAmount.replace("TK", ""));

        // The void count sums three void counters, but the void amount subtracts five void amounts
        // from zero, so it is shown as negative. For example, a sale void of 100 plus an auth void
        // of 50 gives -150 before conversion.
        strNum = addZeroPadding(String.valueOf(total.getVoidTotalNum() + total.getAuthCompVoidTotalNum() + total.getAuthVoidTotalNum()));
        strAmount = CurrencyConverter.convert(
                -total.getSaleVoidTotalAmt()
                        - total.getAuthCompVoidTotalAmt() - total.getAuthVoidTotalAmt() - total.getCashAdvanceVoidTotalAmt() - total.getEmiVoidTotalAmt());
        ((TextView) findViewById(R.id.void_sale_total_sum)).setText(strNum);
        ((TextView) findViewById(R.id.void_sale_total_amount)).setText(strAmount.replace("TK", ""));

        // The total transaction data
        strNum = addZeroPadding(String.valueOf(total.getSaleTotalNum() + total.getCashAdvanceTotalNum() + total.getEmiTotalNum()));
        // The grand total counts only sale, cash advance and EMI; tips and voids are listed
        // separately and not added here.
        strAmount = CurrencyConverter.convert(total.getSaleTotalAmt() + total.getCashAdvanceTotalAmt() + total.getEmiTotalAmt());
        ((TextView) findViewById(R.id.total_sum)).setText(strNum);
        ((TextView) findViewById(R.id.total_amount)).setText(strAmount.replace("TK", ""));

        // check if HIDE or SHOW
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SALE)) {
            ((LinearLayout) findViewById(R.id.sale_total)).setVisibility(View.VISIBLE);
            // Each row is toggled together with its underline view. A true TRANS_HIDE_* setting
            // makes the row visible and false makes it gone, for sale, cash advance, EMI and void
            // alike.
            findViewById(R.id.sale_total_ul).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.sale_total)).setVisibility(View.GONE);
            findViewById(R.id.sale_total_ul).setVisibility(View.GONE);
        }

        // The tip row shows when either sale tip or tip adjustment is supported, and is hidden
        // only when both are off.
        if (!(SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_SALE_TIP) || SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_ADJUST_TIP))) {
            ((LinearLayout) findViewById(R.id.tip_total)).setVisibility(View.GONE);
            findViewById(R.id.tip_total_ul).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.tip_total)).setVisibility(View.VISIBLE);
            findViewById(R.id.tip_total_ul).setVisibility(View.VISIBLE);
        }

        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_CASH_ADVANCE)) {
            ((LinearLayout) findViewById(R.id.cash_advance_total)).setVisibility(View.VISIBLE);
            findViewById(R.id.cash_advance_total_ul).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.cash_advance_total)).setVisibility(View.GONE);
            findViewById(R.id.cash_advance_total_ul).setVisibility(View.GONE);
        }

        // EMI totals are written to the emi_* views, but their row is toggled through the
        // zip_total ids.
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_EMI)) {
            ((LinearLayout) findViewById(R.id.zip_total)).setVisibility(View.VISIBLE);
            findViewById(R.id.zip_total_ul).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.zip_total)).setVisibility(View.GONE);
            findViewById(R.id.zip_total_ul).setVisibility(View.GONE);
        }

        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_VOID)) {
            ((LinearLayout) findViewById(R.id.void_sale_total)).setVisibility(View.VISIBLE);
            findViewById(R.id.void_sale_total_ul).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.void_sale_total)).setVisibility(View.GONE);
            findViewById(R.id.void_sale_total_ul).setVisibility(View.GONE);
        }
        
        
    }
    
    /**
     * The pre-auth count is shown without padding and the amount keeps the full converted text,
     * unlike the batch rows.
     */
    private void initPreauthInfo(){
        ((TextView)findViewById(R.id.preauth_total_sum)).setText(String.valueOf(total.getAuthTotalNum()));
        String strAmount = CurrencyConverter.convert(total.getAuthTotalAmt());
        ((TextView)findViewById(R.id.preauth_total_amount)).setText(strAmount);
    }
    
    private void delete(){
        RxUtils.release();

        // subscribeOn the main thread is needed because the subscribe body shows a dialog; the
        // emitter stays open until the user taps one of the two buttons.
        RxUtils.addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                LogUtils.e("deletetrans", "create:" + Thread.currentThread().getName());
                String delTitle = "BATCH";
                if(deleteType == Constants.DELETE_PREAUTH ) {
                    delTitle = "PREAUTH";
                }
                String msg = getString(R.string.prompt_delete, delTitle);
                // The first listener completes the stream without emitting, so map and the success
                // consumer never run and the screen stays open. The second listener emits true,
                // which starts the delete on an io thread.
                DialogUtils.showConfirmDialog(DeleteActivity.this, msg, new CustomAlertDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        emitter.onComplete();
                    }
                }, new CustomAlertDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        emitter.onNext(true);
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        LogUtils.e("deletetrans", "map:" + Thread.currentThread().getName());
                        boolean result = false;
                        if (!aBoolean) {
                            return result;
                        }
                        // Before all transaction data is wiped, the controller's batch-upload,
                        // settle and clear-log states are set to 0, true and 0. Pre-auth deletion
                        // touches none of them.
                        if (deleteType == Constants.DELETE_BATCH) {
                            FinancialApplication.getController().set("batch_up_status", 0);
                            FinancialApplication.getController().set("settle_status", true);
                            FinancialApplication.getController().set("clearLog", 0);
                            // The helper's boolean becomes the stream value, and false leads to
                            // the error branch of the consumer below.
                            result = GreendaoHelper.getTransDataHelper().deleteAllTransData();
                        } else {
                            result = GreendaoHelper.getTransDataHelper().deletePreAuth();
                        }
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtils.e("deletetrans", "finish:" + Thread.currentThread().getName());
                        // Back on the main thread, success closes with result 0, while a false
                        // result closes with -21 after an error beep.
                        if (aBoolean) {
                            finish(new ActionResult(0, null));
                        } else {
                            Device.beepErr();
                            finish(new ActionResult(-21, null));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from the dialog or database step ends the same way as a
                        // false result: an error beep and result -21.
                        Device.beepErr();
                        finish(new ActionResult(-21, null));
                    }
                }));
    }

    /**
     * Left-pads to three characters only when the input is shorter: "5" gives "005", "42" gives
     * "042", and "1234" is returned unchanged. The string is not checked to be numeric.
     */
    public String addZeroPadding(String input) {
        int length = input.length();
        int numberOfZerosToAdd = 3 - length; // left-pad with zeros up to three digits
        if (numberOfZerosToAdd > 0) {
            StringBuilder zerosBuilder = new StringBuilder();
            for (int i = 0; i < numberOfZerosToAdd; i++) {
                zerosBuilder.append("0");
            }
            return zerosBuilder.toString() + input;
        } else {
            return input;
        }
    }
}
