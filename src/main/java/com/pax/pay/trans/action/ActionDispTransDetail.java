package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.DispTransDetailActivity;

import java.util.LinkedHashMap;

/**
 * Shows a transaction's rows for the operator to confirm; confirming gives result 0.
 */
public class ActionDispTransDetail extends AAction {
    private Context context;
    private String title;
    private LinkedHashMap<String, String> map;

    public ActionDispTransDetail(ActionStartListener listener) {
        super(listener);
    }

    /**
     * @param map the rows shown, name to value, in order
     */
    public void setParam(Context context, String title, LinkedHashMap<String, String> map) {
        this.context = context;
        this.title = title;
        this.map = map;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, DispTransDetailActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(DispTransDetailActivity.EXTRA_MAP, map);
        context.startActivity(intent);
    }
}
