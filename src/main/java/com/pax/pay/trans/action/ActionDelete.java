package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.edc.R;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.DeleteActivity;

/**
 * Opens the delete screen, which shows the totals and deletes the batch (type 0) or the pre-auth
 * records (type 1) once confirmed.
 */
public class ActionDelete extends AAction {
    private Context context;
    private int type;

    public ActionDelete(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, DeleteActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), context.getString(type == 1
                ? R.string.om_clearTrade_menu_preauth : R.string.om_clearTrade_menu_trade_voucher));
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), type);
        context.startActivity(intent);
    }
}
