/*
 * Asks for the card holder's PIN by passing the card number, amounts, prompts, bypass flag, PIN
 * type and the tenure and instalment to EnterPinActivity as intent extras. Of the two setParam
 * overloads, the one taking a TransaData reads the tenure and instalment from the transaction and
 * passes them to the other, which stores every field. process must come after setParam, and the
 * screen sets the result itself.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.bizlib.data.entity.TransData;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.EnterPinActivity;

/**
 * Asks for the card holder's PIN on the PIN pad. The result data is the PIN block in hex, or null
 * when the PIN was bypassed.
 */
public class ActionEnterPin extends AAction {
    private Context context;
    private String title;
    /**
     * The card number, sent to the screen under the PANBLOCK key.
     */
    private String pan;
    /**
     * When true, the screen lets the card holder skip the PIN, and the result data is then null.
     */
    private boolean supportBypass;
    private String prompt;
    private String subPrompt;
    private String amount;
    private String tipAmount;
    private EEnterPinType enterPinType;
    private String tenure;
    private String installment;

    /**
     * Only one PIN type exists, so every caller asks for an online PIN.
     */
    public enum EEnterPinType {
        /** a PIN block for the host, under the terminal PIN key */
        ONLINE_PIN,
    }

    public ActionEnterPin(ActionStartListener listener) {
        super(listener);
    }

    /**
     * @param transData the transaction, whose tenure and instalment are shown
     */
    public void setParam(Context context, String title, String pan, boolean supportBypass, String prompt,
                         String subPrompt, String amount, String tipAmount, EEnterPinType enterPinType,
                         TransData transData) {
        // transData must not be null, because its tenure and instalment amount are read here.
        setParam(context, title, pan, supportBypass, prompt, subPrompt, amount, tipAmount, enterPinType,
                transData.getTenure(), transData.getInstallmentAmount());
    }

    /**
     * Every value is stored as given, and a null is passed on to the screen as a null extra.
     */
    public void setParam(Context context, String title, String pan, boolean supportBypass, String prompt,
                         String subPrompt, String amount, String tipAmount, EEnterPinType enterPinType,
                         String tenure, String installment) {
        this.context = context;
        this.title = title;
        this.pan = pan;
        this.supportBypass = supportBypass;
        this.prompt = prompt;
        this.subPrompt = subPrompt;
        this.amount = amount;
        this.tipAmount = tipAmount;
        this.enterPinType = enterPinType;
        this.tenure = tenure;
        this.installment = installment;
    }

    @Override
    protected void process() {
        Intent intent = new Intent(context, EnterPinActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.PANBLOCK.toString(), pan);
        intent.putExtra(EUIParamKeys.TRANS_AMOUNT.toString(), amount);
        intent.putExtra(EUIParamKeys.TIP_AMOUNT.toString(), tipAmount);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), prompt);
        intent.putExtra(EnterPinActivity.EXTRA_SUB_PROMPT, subPrompt);
        intent.putExtra(EnterPinActivity.EXTRA_BYPASS, supportBypass);
        // The enum value goes into the intent as a Serializable extra, so the screen reads it back
        // with the same type.
        intent.putExtra(EnterPinActivity.EXTRA_PIN_TYPE, enterPinType);
        intent.putExtra(EnterPinActivity.EXTRA_TENURE, tenure);
        // The tenure and instalment are passed on for display next to the amount.
        intent.putExtra(EnterPinActivity.EXTRA_INSTALLMENT, installment);
        context.startActivity(intent);
    }
}
