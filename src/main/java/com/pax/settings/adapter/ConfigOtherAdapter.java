/*
 * Binds menu items, each a title and an icon, into list rows and runs a maintenance action when a
 * row is tapped. The tap handler chooses the action by comparing the item's title with labels
 * resolved from string resources at class initialization. The actions are clearing reversal
 * records or keys, a logon echo test, AID or CAPK printing, and opening the system date settings.
 * Printing and logon run through RxUtils.runInBackground, while clearing uses an RxJava chain that
 * works on the io scheduler and reports back on the main thread.
 */
package com.pax.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.pax.adapter.CommonAdapter;
import com.pax.adapter.ViewHolder;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.dal.exceptions.PedDevException;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.RxUtils;
import com.pax.pay.utils.ToastUtils;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConfigOtherAdapter extends CommonAdapter<ConfigOtherAdapter.ItemOther> {
    /**
     * These labels are compared by equals with item titles when a row is clicked. An ItemOther
     * whose title matches none of them gets a row that does nothing when tapped.
     */
    private static final String CLEARTRADE_REVERSAL = Utils.getString(R.string.om_clearTrade_menu_reversal);//冲正撤销清除
    private static final String CLEARTRADE_KEY = Utils.getString(R.string.om_clearTrade_menu_key);//密钥清除
    private static final String DOWNLOAD_ECHO_TEST = Utils.getString(R.string.om_download_menu_echo_test);//终端签到
    private static final String PRINT_AID = Utils.getString(R.string.om_paramPrint_menu_print_aid_para);//打印AID
    private static final String PRINT_CAPK = Utils.getString(R.string.om_paramPrint_menu_print_capk_para);//打印CAPK
    private static final String GO_DATE = Utils.getString(R.string.go_system_setting_date);//系统日期设置

    public ConfigOtherAdapter(Context context, int layoutId, List<ItemOther> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ItemOther itemOther, int position) {
        // Held as a final local so the click listener can capture it; the comparison happens at
        // click time, not at bind time.
        final String title = itemOther.getTitle();
        holder.setText(R.id.tv_item, title);
        holder.setImageResource(R.id.iv_item, itemOther.getIconId());

        holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equals(CLEARTRADE_REVERSAL) || title.equals(CLEARTRADE_KEY)) {
                    doClear(title);
                } else if (title.equals(DOWNLOAD_ECHO_TEST)) {
                    downloadEchoFunc();
                } else if(title.equals(PRINT_AID) || title.equals(PRINT_CAPK)){
                    paraPrint(title);
                }else if (title.equals(GO_DATE)) {
                    Utils.callSystemSettings(mContext, Settings.ACTION_DATE_SETTINGS);
                }
            }
        });
    }

    /**
     * Any title other than the CAPK label prints AID data, so this relies on the caller passing
     * only one of the two print labels. The cast requires an Activity context; any other Context
     * type throws ClassCastException on the background thread.
     */
    private void paraPrint(final String title) {
        RxUtils.release();
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (PRINT_CAPK.equals(title)) {
                    PrinterUtils.printCapk((Activity) mContext);
                } else {
                    PrinterUtils.printAid((Activity) mContext);
                }
                // Beeps once the print call returns; no result from the print is checked here.
                Device.beepOk();
            }
        });
    }

    /**
     * Echo test (logon)
     */
    private void downloadEchoFunc() {
        // While the controller still reports first run, only a toast is shown and no logon is
        // attempted.
        if (FinancialApplication.getController().isFirstRun()) {
            ToastUtils.showMessage(R.string.wait_2_init_device);
            return;
        }
        RxUtils.release();
        RxUtils.runInBackground(() -> {
            TransProcessListener listener = new TransProcessListenerImpl(mContext);
            try {
                int ret = new Transmit().logon(listener);
                // Progress is hidden before any result is shown. On the PedDevException path this
                // call is skipped and only the error message appears.
                listener.onHideProgress();
                if (ret == 0) {
                    // On success (0), the KCV is printed only when the key-exchange print
                    // parameter is on, and then a success dialog appears.
                    if (SysParam.getInstance().getBoolean(R.string.PARAMETER_KEY_EXCHANGE_PRINT)) {
                        PrinterUtils.printTransKcv(mContext, 1);
                    }
                    DialogUtils.showSuccMessage(mContext, "", null, Constants.SUCCESS_DIALOG_SHOW_TIME);
                } else if (ret != -21 &&
                        ret != -20){
                    // Return codes -21 and -20 produce no message. Any other nonzero code is
                    // turned into text by TransResultUtils.getMessage; for example, -3 shows a
                    // message while -20 ends silently.
                    listener.onShowErrMessage(TransResultUtils.getMessage(ret), 3, false);
                }
            } catch (PedDevException e) {
                listener.onShowErrMessage(e.getMessage(), 3, false);
            }
        });
    }

    /**
     *Clear Reversal and Key
     */
    private void doClear(final String title) {
        // The processing dialog opens before the work starts and is dismissed on both the result
        // path and the error path.
        final CustomAlertDialog dialog = DialogUtils.showProcessingMessage(mContext, Utils.getString(R.string.wait_process), -1, true);
        dialog.show();
        RxUtils.release();
        RxUtils.addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean result = false;
                if (title.equals(CLEARTRADE_REVERSAL)) {
                    result = GreendaoHelper.getTransDataHelper().deleteDupRecord();
                    // The reversal sequence number is reset after the delete, whatever boolean the
                    // delete returned.
                    Component.resetReversalSeqNo();
                } else if (title.equals(CLEARTRADE_KEY)) {
                    result = Device.eraseKeys();
                }
                // Emits exactly one value and then completes, so the result consumer runs once per
                // click.
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        dialog.dismiss();
                        // The success text defaults to the reversal label and switches to the key
                        // label for a key clear. A false result gives only an error beep, with no
                        // dialog.
                        if (aBoolean) {
                            String msg = Utils.getString(R.string.dialog_trans_succ_liff, CLEARTRADE_REVERSAL);
                            if (title.equals(CLEARTRADE_KEY)) {
                                msg = Utils.getString(R.string.dialog_trans_succ_liff, CLEARTRADE_KEY);
                            }
                            DialogUtils.showSuccMessage(mContext, "", msg, null, Constants.SUCCESS_DIALOG_SHOW_TIME);
                        } else {
                            Device.beepErr();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dialog.dismiss();
                        Device.beepErr();
                    }
                }));
    }

    /**
     * Row data: the display title also selects the action in convert, and iconId is passed as an
     * image resource to setImageResource.
     */
    public static class ItemOther {
        private String title;
        private int iconId;

        public ItemOther() {
        }

        /**
         * Despite its name, strId carries the title text itself, not a resource id, and is stored
         * directly as the title.
         */
        public ItemOther(String strId, int iconId) {
            this.title = strId;
            this.iconId = iconId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }
    }
}
