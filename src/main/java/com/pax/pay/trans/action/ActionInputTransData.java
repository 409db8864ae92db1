package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.InputTransDataActivity;

import java.util.LinkedHashMap;

/**
 * Asks for one value, shown under the transaction's rows. A number comes back as the typed String;
 * an amount (a new tip under the rows' total and original tip) comes back as the new total (Long)
 * with the new tip (Long) as data1.
 */
public class ActionInputTransData extends AAction {
    private Context context;
    private String title;
    private LinkedHashMap<String, String> map;
    private String prompt;
    private EInputType inputType;
    private int maxLen;
    private boolean allowEmpty;

    public enum EInputType {
        NUM,
        AMOUNT,
    }

    public ActionInputTransData(ActionStartListener listener) {
        super(listener);
    }

    public ActionInputTransData setParam(Context context, String title) {
        return setParam(context, title, null);
    }

    /**
     * @param map the rows shown above the input, in order
     */
    public ActionInputTransData setParam(Context context, String title, LinkedHashMap<String, String> map) {
        this.context = context;
        this.title = title;
        this.map = map;
        return this;
    }

    /**
     * @param allowEmpty whether an empty input is accepted (it comes back as null)
     */
    public ActionInputTransData setInputLine(String prompt, EInputType inputType, int maxLen, boolean allowEmpty) {
        this.prompt = prompt;
        this.inputType = inputType;
        this.maxLen = maxLen;
        this.allowEmpty = allowEmpty;
        return this;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, InputTransDataActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), prompt);
        intent.putExtra(EUIParamKeys.INPUT_MAX_LEN.toString(), maxLen);
        intent.putExtra(InputTransDataActivity.EXTRA_INPUT_TYPE, inputType);
        intent.putExtra(InputTransDataActivity.EXTRA_ALLOW_EMPTY, allowEmpty);
        intent.putExtra(InputTransDataActivity.EXTRA_MAP, map);
        context.startActivity(intent);
    }
}
