package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.pay.constant.Constants;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

/**
 * Closes the log of host messages kept so far (EDC_ENABLE_SAVE_LOG) and starts a new one: the
 * messages go on to the file of the next LOG_FILE_INDEX. The result's data is the closed file's
 * name.
 */
public class ActionCreateLog extends AAction {
    private Context context;

    public ActionCreateLog(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context) {
        this.context = context;
    }

    @Override
    protected void process() {
        SysParam sysParam = SysParam.getInstance();
        int index = (int) sysParam.get(R.string.LOG_FILE_INDEX, 1);
        String closed = "8583log_" + index + ".txt";
        sysParam.set(R.string.LOG_FILE_INDEX, index + 1);
        DialogUtils.showSuccMessage(context, Utils.getString(R.string.create_log),
                Utils.getString(R.string.create_log_done, closed, "8583log_" + (index + 1) + ".txt"),
                dialog -> setResult(new ActionResult(0, closed)), Constants.SUCCESS_DIALOG_SHOW_TIME);
    }
}
