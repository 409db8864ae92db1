/*
 * Fills the third-level settings screen with an amount entry field and saves the entered amount
 * either to an issuer's floor limit or to one of the terminal amount limits kept in SysParam. The
 * constructor fixes the target through type ("Issuer" or "EDC") and name. inflate must run before
 * doNextSuccess, because it creates the input view and the text watcher and, for issuers, loads
 * the issuer object that both later steps use. For EDC entries the prefilled value is chosen by
 * the title passed to inflate, while the saved value is chosen by name.
 */
package com.pax.settings.inflater;

import android.view.ViewStub;

import com.pax.bizlib.data.entity.Issuer;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.utils.EnterAmountTextWatcher;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigSecondActivity;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.SysParam;
import com.pax.view.keyboard.CustomKeyboardEditText;

import org.greenrobot.eventbus.EventBus;

public class ConfigInputAmountInflater implements ConfigInflater<ConfigThirdActivity> {
    private CustomKeyboardEditText amountInput;
    private EnterAmountTextWatcher watcherFloorLimit;
    private String name;
    private String type;
    private Issuer issuer;

    public ConfigInputAmountInflater(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public void inflate(ConfigThirdActivity act, String title) {
        // The generic input frame is inflated first so that vs_config_input exists before the
        // amount layout is placed inside it.
        ViewStub viewStub = (ViewStub) act.findViewById(R.id.vs_third_content);
        viewStub.setLayoutResource(R.layout.layout_config_input);
        viewStub.inflate();

        ViewStub vsInput = (ViewStub) act.findViewById(R.id.vs_config_input);
        vsInput.setLayoutResource(R.layout.layout_config_input_amount);
        vsInput.inflate();

        amountInput = (CustomKeyboardEditText) act.findViewById(R.id.cke_config_input_content);
        amountInput.requestFocus();
        // Must run after amountInput is assigned, since it attaches the watcher to that field.
        initView();
        // The issuer is looked up once and kept in the field; the tip listener and doNextSuccess
        // both write to this same object.
        if("Issuer".equals(type)){
            issuer =  FinancialApplication.getAcqManager().findIssuer(name);
            watcherFloorLimit.setAmount(0L, issuer.getFloorLimit());
            amountInput.setText(CurrencyConverter.convert(issuer.getFloorLimit()));
        }

        if("EDC".equals(type)){
            // Stored limits are numeric strings; Long.parseLong throws NumberFormatException if
            // one is not. A title matching no branch leaves the field empty.
            if(Utils.getString(R.string.edc_amount_upper_limit).equals(title)){
                watcherFloorLimit.setAmount(0L, Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_UPPER_LIMIT)));
                amountInput.setText(CurrencyConverter.convert(Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_UPPER_LIMIT))));
            } else if(Utils.getString(R.string.edc_amount_lower_limit).equals(title)){
                watcherFloorLimit.setAmount(0L, Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_LOWER_LIMIT)));
                amountInput.setText(CurrencyConverter.convert(Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_LOWER_LIMIT))));
            } else if(Utils.getString(R.string.edc_amount_emi_lower_limit).equals(title)){
                watcherFloorLimit.setAmount(0L, Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_EMI_LOWER_LIMIT)));
                amountInput.setText(CurrencyConverter.convert(Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_EMI_LOWER_LIMIT))));
            } else if(Utils.getString(R.string.edc_amount_cash_advance_lower_limit).equals(title)) {
                watcherFloorLimit.setAmount(0,Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_CASH_ADVANCE_LOWER_LIMIT)));
                amountInput.setText(CurrencyConverter.convert(Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_CASH_ADVANCE_LOWER_LIMIT))));
            }


        }

    }

    private void initView() {
        watcherFloorLimit = new EnterAmountTextWatcher();
        // For issuers, each live edit is copied into the cached issuer at once, but it is
        // persisted only in doNextSuccess; for EDC the listener does nothing.
        watcherFloorLimit.setOnTipListener(new EnterAmountTextWatcher.OnTipListener() {
            @Override
            public void onUpdateTipListener(long baseAmount, long tipAmount) {
                if("Issuer".equals(type)){
                    issuer.setFloorLimit(tipAmount);
                }
            }

            @Override
            public boolean onVerifyTipListener(long baseAmount, long tipAmount) {
                // This listener sets no bound; range checks happen only in doNextSuccess.
                return true;
            }
        });

        amountInput.addTextChangedListener(watcherFloorLimit);
    }

    @Override
    public boolean doNextSuccess() {

        if("Issuer".equals(type)){
            // Saves through the acquirer manager, then posts a ConfigEvent with the type and
            // issuer name on the default EventBus.
            issuer.setFloorLimit(CurrencyConverter.parse(amountInput.getText().toString()));
            FinancialApplication.getAcqManager().updateIssuer(issuer);
            EventBus.getDefault().post(new ConfigSecondActivity.ConfigEvent(type, issuer.getName(), null));
        }


        if("EDC".equals(type)){

            long inputAmt = CurrencyConverter.parse(amountInput.getText().toString());

            // Both bounds are read before any write, so each check compares against the value
            // stored before this call.
            long upperAmt = Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_UPPER_LIMIT));
            long lowerAmt = Long.parseLong(SysParam.getInstance().getString(R.string.EDC_AMOUNT_LOWER_LIMIT));

            // The upper limit may not fall below the stored lower limit; for example, with a lower
            // limit of 500, entering 400 returns false and saves nothing, while 500 is accepted.
            if(Utils.getString(R.string.edc_amount_upper_limit).equals(name)) {
                if (inputAmt < lowerAmt) {
                    return false;
                }
                SysParam.getInstance().set(R.string.EDC_AMOUNT_UPPER_LIMIT, String.valueOf(inputAmt));
            }else if(Utils.getString(R.string.edc_amount_lower_limit).equals(name)){
                // Each lower limit, including EMI and cash advance, may not exceed the stored
                // upper limit; an equal value is accepted.
                if (inputAmt > upperAmt) {
                    return false;
                }
                SysParam.getInstance().set(R.string.EDC_AMOUNT_LOWER_LIMIT, String.valueOf(inputAmt));
            }else if(Utils.getString(R.string.edc_amount_emi_lower_limit).equals(name)){
                if (inputAmt > upperAmt) {
                    return false;
                }
                SysParam.getInstance().set(R.string.EDC_AMOUNT_EMI_LOWER_LIMIT, String.valueOf(inputAmt));
            }else if(Utils.getString(R.string.edc_amount_cash_advance_lower_limit).equals(name)){
                if (inputAmt > upperAmt) {
                    return false;
                }
                SysParam.getInstance().set(R.string.EDC_AMOUNT_CASH_ADVANCE_LOWER_LIMIT, String.valueOf(inputAmt));
            }
        }
        // Also returned when type or name matches no branch, in which case nothing is saved.
        return true;
    }
}
