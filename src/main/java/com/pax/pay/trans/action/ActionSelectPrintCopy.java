/*
 * Asks the operator to pick a merchant or customer receipt copy in a single-choice dialog, with
 * row 0 preselected, and reports the pick as the number 1 or 2.
 */
package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.view.dialog.DialogUtils;

public class ActionSelectPrintCopy extends AAction {
    private Context context;
    private int select = -1;
    private String transType;

    public ActionSelectPrintCopy(ActionStartListener listener) {
        super(listener);
    }

    public void setParam(Context context, String transType){
        this.context = context;
        this.transType = transType;
    }

    @Override
    protected void process() {
        String [] printCopyOperation = new String[] {
                "Merchant Copy",
                "Customer Copy"
        };
        // Kept parallel to the labels: row 0 yields 1 and row 1 yields 2. For example, tapping
        // "Customer Copy" gives which = 1, so select becomes 2.
        String [] printCopyIdx = new String[] {
                "1",
                "2"
        };
        DialogUtils.showSingleChoiceSelectDialog(context,context.getString(R.string.select_print_copy_operation),printCopyOperation,0,
                (dialog, which) -> {
                    dialog.dismiss();
                    select = Integer.parseInt(printCopyIdx[which]);
                },(dialog) ->{
                    dialog.dismiss();
                    // Closing with no recorded choice leaves select at -1 and reports -22;
                    // otherwise the result is 0 and carries the copy number.
                    if (select == -1) {
                        setResult(new ActionResult(-22, null));
                    }else {
                        setResult(new ActionResult(0, select));
                    }
                }
        );
    }
}
