/*
 * Builds the list of enabled EMI tenures from system parameters, offers them in a single-choice
 * dialog and reports the chosen number of months. For an EMI_SALE the months 3, 6, … 60 are
 * checked against the boolean keys EMI_CONTROL_TENURE_<months>. If none is enabled, the action
 * ends with -71 and no dialog opens.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.LogUtils;
import com.pax.edc.R;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

public class ActionSelectTenure extends AAction {
    private Context context;
    private int select = -1;
    private String transType;

    public ActionSelectTenure(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String transType){
        this.context = context;
        this.transType = transType;
    }

    @Override
    protected void process() {
        String numbers = "";

        if(ETransType.EMI_SALE.name().equals(transType)) {
            int max_tenure = 60;
            LogUtils.d("EMITest", "Start");
            if (max_tenure > 0) {
                // There are twenty candidates in steps of three, and each enabled one is appended
                // with a trailing comma. For example, when only 3 and 12 are enabled this gives
                // "3,12,".
                for (int i = 3; i <= max_tenure; i += 3) {
                    boolean tenureActive = SysParam.getInstance().getBoolean("EMI_CONTROL_TENURE_" + i);
                    LogUtils.d("EMI_Tenure: " + i, tenureActive ? "True" : "False");
                    if (tenureActive) {
                        numbers += (i + ",");
                    }
                }
            }
            LogUtils.d("EMITest", "End");
            if (numbers == null || numbers.isEmpty()) {
                setResult(new ActionResult(-71, null));
                return;
            }
        }

        // split drops the trailing empty piece, so "3,12," yields ["3","12"] and the labels "3
        // MONTHS" and "12 MONTHS". The raw array is kept so the pick parses back to a plain
        // number.
        String [] tenureOperation = numbers.split(",");
        String[] updatedTenureOperation = new String[tenureOperation.length];
        for (int i = 0; i < tenureOperation.length; i++)
            updatedTenureOperation[i] = tenureOperation[i] + " MONTHS";
        DialogUtils.showSingleChoiceSelectDialog(context,context.getString(R.string.select_tenure_operation), updatedTenureOperation,0,true,
                (dialog, which) -> {
                    dialog.dismiss();
                    select = Integer.parseInt(tenureOperation[which]);
                },(dialog) ->{
                    dialog.dismiss();
                    // Gives -22 when the dialog closes with no choice, otherwise 0 with the
                    // months; in the example above, row 1 gives 12.
                    if (select == -1) {
                        setResult(new ActionResult(-22, null));
                    }else {
                        setResult(new ActionResult(0, select));
                    }
                }
        );
    }
}
