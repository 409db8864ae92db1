/*
 * Opens the settlement screen, unless no transactions are stored, in which case it ends at once
 * with -15.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.SettleActivity;

import java.util.List;

public class ActionSettle extends AAction {
    private Context context;
    private String title;
    private List<String> list;

    public ActionSettle(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context,String title){
        this.context = context;
        this.title = title;
    }

    @Override
    protected void process() {
        FinancialApplication.getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty check runs inside the UI-thread block, so the -15 result is also set
                // from the UI thread.
                if (GreendaoHelper.getTransDataHelper().countOf() == 0) {
                    setResult(new ActionResult(-15, null));
                    return;
                }
                Intent intent = new Intent(context, SettleActivity.class);
                Bundle bundle = new Bundle();
                // The screen receives the title from setParam and has back navigation turned on.
                // On this path the method itself sets no result.
                bundle.putString(EUIParamKeys.NAV_TITLE.toString(), title);
                bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
