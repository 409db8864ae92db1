/*
 * Launches the camera scanner screen and turns the ScanCodeEvent it posts back into an action
 * result. process registers this object on the application's event bus before starting
 * LightScannerActivity, so the event cannot arrive before anyone listens for it. onScanCodeEvent
 * unregisters on the first event, so each run reports only once. setParam must supply the Context
 * before process runs, since both the Intent and startActivity use it.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.commonlib.utils.LogUtils;
import com.pax.eventbus.ScanCodeEvent;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.utils.lightscanner.LightScannerActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionScanCode extends AAction {
    private Context context;

    public void setParam(Context context){
        this.context = context;
    }

    public ActionScanCode(ActionStartListener listener) {
        super(listener);
    }

    /**
     * Maps the event status to a result code. "success" with decoded text gives 0 and the text;
     * "success" with empty text, or any unknown status, gives -21. "cancel" gives -22 and
     * "timeout" gives -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanCodeEvent(ScanCodeEvent event) {
        FinancialApplication.getApp().unregister(this);
        String status = event.getStatus();
        String result = event.getDecodeResult();
        switch (status) {
            case "success":
                if (!TextUtils.isEmpty(result)) {
                    LogUtils.d("actionScanCode", "ActionScanCode__setResult_SUCC,content:" + result);
                    setResult(new ActionResult(0, result));
                } else {
                    LogUtils.d("actionScanCode", "ActionScanCode__setResult_ERR_ABORTED");
                    setResult(new ActionResult(-21, null));
                }
                break;
            case "cancel":
                LogUtils.d("actionScanCode", "ActionScanCode__setResult_onCancel,setResult:ERR_USER_CANCEL");
                setResult(new ActionResult(-22, null));
                break;
            case "timeout":
                LogUtils.d("actionScanCode", "ActionScanCode__setResult_onTimeOut,setResult:ERR_TIMEOUT");
                setResult(new ActionResult(-1, null));
                break;
            default:
                LogUtils.d("actionScanCode", "ActionScanCode__setResult_ERR_ABORTED");
                setResult(new ActionResult(-21, null));
                break;
        }
    }

    @Override
    protected void process() {
        FinancialApplication.getApp().register(this);
        Intent intent = new Intent(context, LightScannerActivity.class);
        intent.putExtra("timeout", 60);
        context.startActivity(intent);
    }
}
