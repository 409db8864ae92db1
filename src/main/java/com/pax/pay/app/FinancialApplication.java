/*
 * Builds process-wide state when the app process starts and exposes it through static getters;
 * getApp, getDal and getController return null until onCreate has run. onCreate registers
 * ActivityStack for lifecycle callbacks, creates the persisted Controller, and initialises the
 * database, settings, device layer and printer drivers. It then registers the receipt function and
 * the ISO message packers in ServiceLoader under string keys that callers resolve later. The EMV
 * application and key lists start empty and are swapped whole by their setters. Background work
 * runs on a cached thread pool; UI work is posted to the main looper.
 */
package com.pax.pay.app;

import android.os.Handler;
import android.os.Looper;

import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.bizlib.onlinepacket.IPacker;
import com.pax.bizlib.onlinepacket.impl.PackBalanceEnquiry;
import com.pax.bizlib.onlinepacket.impl.PackCashAdvance;
import com.pax.bizlib.onlinepacket.impl.PackEmi;
import com.pax.bizlib.onlinepacket.impl.PackLogon;
import com.pax.bizlib.onlinepacket.impl.PackOfflineTransSend;
import com.pax.bizlib.onlinepacket.impl.PackPreAuth;
import com.pax.bizlib.onlinepacket.impl.PackReversal;
import com.pax.bizlib.onlinepacket.impl.PackSale;
import com.pax.bizlib.onlinepacket.impl.PackSaleVoid;
import com.pax.bizlib.onlinepacket.impl.PackSettle;
import com.pax.bizlib.receipt.impl.ReceiptAppInfo;
import com.pax.commonlib.application.BaseApplication;
import com.pax.dal.IDAL;
import com.pax.eemv.entity.AidParam;
import com.pax.eemv.entity.Capk;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.impl.CommUsbHost;
import com.pax.paxprinter.init.BP60A_BE_C2Print;
import com.pax.paxprinter.init.BePrint;
import com.pax.paxprinter.init.BpPrint;
import com.pax.paxprinter.init.InternalPrint;
import com.pax.pay.trans.model.AcqManager;
import com.pax.pay.utils.ResponseCode;
import com.pax.poslib.neptune.Sdk;
import com.pax.settings.SysParam;
import com.sankuai.waimai.router.method.Func2;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's start: it opens the database, loads the settings with their defaults, takes the
 * device layer and registers under their keys the parts that the app looks up by key.
 */
public class FinancialApplication extends BaseApplication {
    private static FinancialApplication mApp;
    private static IDAL dal;
    private static Controller controller;
    /**
     * Built when the class loads, so usbHost and rspCode are usable even before onCreate.
     */
    private static final ICommUsbHost usbHost = new CommUsbHost();
    private static final ResponseCode rspCode = new ResponseCode();
    // the kernels' applications and keys, loaded from the database by MainActivity
    private static volatile List<AidParam> aidParamList = new ArrayList<>();
    /**
     * volatile so a list stored by setCapkList on one thread is seen by readers on others. Each
     * setter replaces the reference with the list passed in rather than copying its contents.
     */
    private static volatile List<Capk> capkList = new ArrayList<>();

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    /**
     * Assigned only in onCreate, so runOnUiThread must not be called before then.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        handler = new Handler(Looper.getMainLooper());
        // Registered first so that every activity created after this point is tracked by
        // ActivityStack.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        controller = new Controller(this);

        DaoManager.getInstance().init();
        // The return value is discarded; the call is there so the settings singleton is built at
        // start-up rather than on first use.
        SysParam.getInstance();
        dal = Sdk.getInstance().getDal(this);
        InternalPrint.init();
        BpPrint.init();
        BePrint.init();
        BP60A_BE_C2Print.init();
        // The keys are the strings callers pass to Router; receipt_app_info, for example, is
        // invoked through Router.callMethod in PrinterUtils.
        ServiceLoader.put(Func2.class, "receipt_app_info", ReceiptAppInfo.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_SALE", PackSale.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_EMI_SALE", PackEmi.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_CASH_ADVANCE", PackCashAdvance.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_PREAUTH", PackPreAuth.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_VOID", PackSaleVoid.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_BALANCE_ENQUIRY", PackBalanceEnquiry.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_LOGON", PackLogon.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_SETTLE", PackSettle.class, false);
        // Settlement and its end share one packer class, just as the four offline-style keys below
        // share PackOfflineTransSend.
        ServiceLoader.put(IPacker.class, "PACKET_SETTLE_END", PackSettle.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_OFFLINE_TRANS_SEND", PackOfflineTransSend.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_SALE_COMPLETE", PackOfflineTransSend.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_ADJUST", PackOfflineTransSend.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_BATCH_UP", PackOfflineTransSend.class, false);
        ServiceLoader.put(IPacker.class, "PACKET_REVERSAL", PackReversal.class, false);
        // Written at the end of every onCreate, so after the first application start isFirstRun
        // returns false; it returns true only to code that reads it before this line on the very
        // first start.
        controller.set(Controller.IS_FIRST_RUN, false);
    }

    public static FinancialApplication getApp() {
        return mApp;
    }

    public static IDAL getDal() {
        return dal;
    }

    public static AcqManager getAcqManager() {
        return AcqManager.getInstance();
    }

    public static Controller getController() {
        return controller;
    }

    /**
     * The USB host link that a key-injection tool is reached over.
     */
    public static ICommUsbHost getUsbHost() {
        return usbHost;
    }

    public static ResponseCode getRspCode() {
        return rspCode;
    }

    public static List<AidParam> getAidParamList() {
        return aidParamList;
    }

    public static void setAidParamList(List<AidParam> aidParamList) {
        FinancialApplication.aidParamList = aidParamList;
    }

    public static List<Capk> getCapkList() {
        return capkList;
    }

    public static void setCapkList(List<Capk> capkList) {
        FinancialApplication.capkList = capkList;
    }

    /**
     * Only the language codes are compared, so any Japanese locale such as ja_JP counts. The
     * default locale is read on each call, so a change to it is picked up.
     */
    public static boolean isJapanese() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public void runInBackground(Runnable runnable) {
        // Runnables may run at the same time on separate pool threads, so shared data they touch
        // needs its own locking.
        backgroundExecutor.execute(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        // Always posted, never run inline: even a call from the main thread runs the runnable
        // after the current main-thread work finishes.
        handler.post(runnable);
    }

    public void register(Object subscriber) {
        // Uses the default EventBus. Per that library, a subscriber without @Subscribe methods, or
        // one registered twice, makes register throw.
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
