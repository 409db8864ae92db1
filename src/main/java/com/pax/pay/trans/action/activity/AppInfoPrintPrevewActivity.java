/*
 * Shows a preview of the application-information receipt and lets the operator print it or cancel.
 * initViews collects SIM, EMI tenure and stored network values through getAppInfo and renders them
 * through the "receipt_app_info" router call. If a phone permission is missing, the map comes back
 * empty and onRequestPermissionsResult rebuilds the preview once a permission is granted.
 * getAppInfo also picks the current GPRS configuration from the detected operator name. The
 * activity is on the event bus from onCreate to onDestroy, and either button finishes with an
 * ActionResult whose data is CANCEL or PRINT.
 */
package com.pax.pay.trans.action.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.IDAL;
import com.pax.dal.IPhoneManager;
import com.pax.dal.exceptions.PhoneDevException;
import com.pax.edc.R;
import com.pax.eventbus.OnPrintEvent;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.record.PrinterUtils;
import com.pax.poslib.neptune.Sdk;
import com.pax.settings.SysParam;
import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppInfoPrintPrevewActivity extends BaseActivityWithTickForAction {
    /**
     * This string is the result data in an ActionResult with code 0, so callers tell the two
     * buttons apart by the string, not by the code.
     */
    public static final String CANCEL_BUTTON = "CANCEL";
    public static final String PRINT_BUTTON = "PRINT";
    private String title;
    private Bitmap bitmap;
    private Button btnCancel;
    private Button btnPrint;
    private LinearLayout linPrintPreview;
    private Animation receiptOutAnim;
    Map<String,String> appInfo;
    /**
     * Shared-preference store that getAppInfo reads for the stored MSISDN and IP values.
     */
    SharedPrefUtil sp;

    /**
     * One request code serves all three permission requests, so onRequestPermissionsResult handles
     * them alike.
     */
    private final int REQUEST_READ_PHONE_STATE = 5000;

    public AppInfoPrintPrevewActivity() {
        // Built with the application context because the activity's own context is not yet
        // attached while the constructor runs.
        sp = new SharedPrefUtil(BaseApplication.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_info_print_preview_layout;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.receipt_app_info);
    }

    @Override
    protected void initViews() {
        enableBackAction(false);
        // May trigger a permission request and return an empty map; the preview is then drawn from
        // that empty map until a grant rebuilds it.
        appInfo = getAppInfo();

        linPrintPreview = (LinearLayout) findViewById(R.id.print_preview);
        ImageView receiptView = new ImageView(this);

        receiptView.setImageBitmap((Bitmap) Router.callMethod("receipt_app_info", getApplicationContext(), appInfo));
        linPrintPreview.addView(receiptView);
        linPrintPreview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        linPrintPreview.setScaleX(1.5f);
        linPrintPreview.setScaleY(1.5f);

        btnCancel = (Button) findViewById(R.id.cancel_button);
        btnPrint = (Button) findViewById(R.id.print_button);

        receiptOutAnim = AnimationUtils.loadAnimation(this, R.anim.receipt_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because each request asks for a single permission. A
        // denial leaves the earlier preview as it is.
        if (requestCode == REQUEST_READ_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-running the collection requests the next missing permission, in the order
            // READ_PHONE_STATE, READ_SMS, READ_PHONE_NUMBERS. The three are therefore granted one
            // round at a time, and the map is filled only after the last grant.
            appInfo = getAppInfo();
            // The old receipt image is removed first so that only one image stays in the
            // container.
            if (linPrintPreview != null) {
                linPrintPreview.removeAllViews();
                ImageView receiptView = new ImageView(this);
                receiptView.setImageBitmap((Bitmap) Router.callMethod("receipt_app_info", getApplicationContext(), appInfo));
                linPrintPreview.addView(receiptView);
            }
        }
    }

    /**
     * Returns the keys sim1OperatorName, sim1SerialNumber, sim2OperatorName, sim2SerialNumber,
     * activeSimMsisdn, terminalPrimaryIp and tenureList, each defaulting to an empty string. The
     * map is empty when a permission is missing or the SDK is below LOLLIPOP_MR1. As a side
     * effect, it sets the acquirer manager's current GPRS configuration when a matching operator
     * record is found.
     */
    private Map<String,String> getAppInfo(){
        Map<String,String> resultMap = new HashMap<>();
        Sdk mSdk = Sdk.getInstance();
        IDAL dal = mSdk.getDal(this);
        IPhoneManager phoneManager = dal.getPhoneManager();
        String sim1OperatorName = "";
        String sim1SerialNumber = "";
        String sim2OperatorName = "";
        String sim2SerialNumber = "";
        String activeSimMsisdn = "";
        String activeSimIp = "";
        String tenureList = "";

        // Check permission for READ_PHONE_STATE, READ_SMS and READ_PHONE_NUMBERS
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, REQUEST_READ_PHONE_STATE);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, REQUEST_READ_PHONE_STATE);
        } else {
            // SubscriptionManager.from and the active subscription list need API level 22
            // (LOLLIPOP_MR1).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager;

                subscriptionManager = SubscriptionManager.from(this);
                List<SubscriptionInfo> i = subscriptionManager.getActiveSubscriptionInfoList();
                // no active SIM is reported as null
                if (i == null) {
                    i = new ArrayList<>();
                }

                // With one active SIM, slot index 0 fills the sim1 fields and any other slot fills
                // the sim2 fields. For example, a lone card in the second slot leaves
                // sim1OperatorName empty.
                if (i.size() == 1){
                    LogUtils.d("SIM_INFO","info: " + String.valueOf(i.get(0)));
                    if(i.get(0).getSimSlotIndex()==0){
                        sim1OperatorName = i.get(0).getCarrierName().toString();
                        try {
                            // Element 2 of the array returned for the slot is used as the serial
                            // number. A PhoneDevException is rethrown unchecked and ends this
                            // call.
                            sim1SerialNumber = phoneManager.getSIMInfoWithSlotId(i.get(0).getSimSlotIndex())[2];
                        } catch (PhoneDevException e) {
                            throw new RuntimeException(e);
                        }

                        // Operator names are matched in upper case against the stored GPRS
                        // records; with no match, the current configuration is left unchanged.
                        GprsConfig selectedOperator =
                                GreendaoHelper.getGprsConfigHelper().findGprsConfig(sim1OperatorName.toUpperCase());

                        if (selectedOperator != null)
                            FinancialApplication.getAcqManager().setCurGprsConfig(selectedOperator);
                    }else{
                        sim2OperatorName = i.get(0).getCarrierName().toString();
                        try {
                            sim2SerialNumber = phoneManager.getSIMInfoWithSlotId(i.get(0).getSimSlotIndex())[2];
                        } catch (PhoneDevException e) {
                            throw new RuntimeException(e);
                        }

                        GprsConfig selectedOperator =
                                GreendaoHelper.getGprsConfigHelper().findGprsConfig(sim2OperatorName.toUpperCase());

                        if (selectedOperator != null)
                            FinancialApplication.getAcqManager().setCurGprsConfig(selectedOperator);
                    }
                }

                // With two or more SIMs, only the first two list entries are read, in list order,
                // and the GPRS configuration follows the first entry's operator only.
                if (i.size() > 1) {
                    LogUtils.d("SIM_INFO","info: " + String.valueOf(i.get(0)));
                    sim1OperatorName = i.get(0).getCarrierName().toString();
                    try {
                        sim1SerialNumber = phoneManager.getSIMInfoWithSlotId(i.get(0).getSimSlotIndex())[2];
                    } catch (PhoneDevException e) {
                        throw new RuntimeException(e);
                    }
                    LogUtils.d("SIM_INFO","info: " + String.valueOf(i.get(1)));
                    sim2OperatorName = i.get(1).getCarrierName().toString();
                    try {
                        sim2SerialNumber = phoneManager.getSIMInfoWithSlotId(i.get(1).getSimSlotIndex())[2];
                    } catch (PhoneDevException e) {
                        throw new RuntimeException(e);
                    }

                    GprsConfig selectedOperator =
                            GreendaoHelper.getGprsConfigHelper().findGprsConfig(sim1OperatorName.toUpperCase());

                    if (selectedOperator != null)
                        FinancialApplication.getAcqManager().setCurGprsConfig(selectedOperator);
                }

                LogUtils.d("SIM_INFO","Operator 1 Name: "+ sim1OperatorName);
                LogUtils.d("SIM_INFO","Phone 1 Number: "+ sim1SerialNumber);
                LogUtils.d("SIM_INFO","Operator 2 Name: "+ sim2OperatorName);
                LogUtils.d("SIM_INFO","Phone 2 Number: "+ sim2SerialNumber);

                // Uses the same tenure keys as the EMI tenure selection: months 3 to 60 in steps
                // of three, each kept when EMI_CONTROL_TENURE_<months> is true.
                List<String> tenures = new ArrayList<>();
                int max_tenure = 60;
                if (max_tenure > 0) {
                    LogUtils.d("ZIPTest", "Start");
                    for (int i1 = 3; i1 <= max_tenure; i1 += 3) {
                        LogUtils.d("ZIP_Tanure: " + i1, SysParam.getInstance().getBoolean("EMI_CONTROL_TENURE_" + i1) ? "True" : "False");
                        if (SysParam.getInstance().getBoolean("EMI_CONTROL_TENURE_" + i1)) {
                            tenures.add(i1 + "");
                        }
                    }
                    LogUtils.d("ZIPTest", "End");
                }
                if(tenures.size() > 0) {
                    // The tenures are joined with a comma and a space, so enabled 3 and 12 give
                    // "3, 12"; with none enabled the list stays empty.
                    tenureList = String.join(", ", tenures);
                }
                LogUtils.d("ZIP_TenureList: ", tenureList);

                if(sim1OperatorName != null || sim2OperatorName != null){
                    // The MSISDN and IP come from shared preferences under these keys, not from
                    // the subscription query.
                    activeSimMsisdn = sp.getString("TEMP_MSISDN_HOLDER");
                    activeSimIp = sp.getString("TEMP_SIM_IP");
                }

                resultMap.put("sim1OperatorName",sim1OperatorName);
                resultMap.put("sim1SerialNumber",sim1SerialNumber);
                resultMap.put("sim2OperatorName",sim2OperatorName);
                resultMap.put("sim2SerialNumber",sim2SerialNumber);
                resultMap.put("activeSimMsisdn",activeSimMsisdn);
                // The stored IP is published under the key terminalPrimaryIp.
                resultMap.put("terminalPrimaryIp",activeSimIp);
                resultMap.put("tenureList", tenureList);
            }
        }
        return resultMap;
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
    }

    @Override
    protected void loadParam() {}

    @Override
    public void onClickProtected(View v) {
        LogUtils.i("On Click", v.toString());
        int id = v.getId();
        if (id == R.id.cancel_button) {
            // Both buttons are made unclickable before finishing, so a second tap cannot produce a
            // second result; onResume turns them back on.
            btnPrint.setClickable(false);
            btnCancel.setClickable(false);
            finish(new ActionResult(0, CANCEL_BUTTON));
        } else if (id == R.id.print_button) {
            btnPrint.setClickable(false);
            btnCancel.setClickable(false);
            // Printing runs off the UI thread, and the activity finishes only after printAppInfo
            // returns, using appInfo as collected at that time.
            FinancialApplication.getApp().runInBackground(() -> {
                PrinterUtils.printAppInfo(this,appInfo);
                finish(new ActionResult(0, PRINT_BUTTON));
            });
        }
    }

    /**
     * Plays the receipt-out animation on the preview when an OnPrintEvent is posted; nothing
     * happens if the views were never built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrint(OnPrintEvent event) {
        FinancialApplication.getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (linPrintPreview != null) {
                    linPrintPreview.startAnimation(receiptOutAnim);
                }
            }
        });
    }

    @Override
    protected void onTimerFinish() {
        // When the timer expires, this override only stops the quick-click protection.
        quickClickProtection.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default event bus to match the registration in onCreate, so no
        // events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (linPrintPreview != null) {
            linPrintPreview.clearAnimation();
            receiptOutAnim.cancel();
            receiptOutAnim = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables both buttons on every return to the foreground, undoing the lock set by a
        // click, and puts focus on Print.
        btnPrint.setClickable(true);
        btnCancel.setClickable(true);
        btnPrint.requestFocus();
    }
}
