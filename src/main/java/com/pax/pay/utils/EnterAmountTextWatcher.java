package com.pax.pay.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.pax.commonlib.currency.CurrencyConverter;

/**
 * Keeps an amount field in the default currency's format as digits are typed, the last digit
 * being the smallest unit. Above a base amount, what is typed beyond it counts as the tip, which
 * the listener may refuse.
 */
public class EnterAmountTextWatcher implements TextWatcher {
    private long baseAmount;
    private long tipAmount;
    private boolean isEditing;
    private OnTipListener listener;

    public interface OnTipListener {
        void onUpdateTipListener(long baseAmount, long tipAmount);

        boolean onVerifyTipListener(long baseAmount, long tipAmount);
    }

    public void setAmount(long baseAmount, long tipAmount) {
        this.baseAmount = baseAmount;
        this.tipAmount = tipAmount;
    }

    public void setOnTipListener(OnTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only the text after the change counts
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // only the text after the change counts
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isEditing) {
            return;
        }
        isEditing = true;
        String digits = s.toString().replaceAll("[^0-9]", "");
        long amount = Utils.parseLongSafe(digits.length() > 18 ? digits.substring(0, 18) : digits, 0);
        long tip = amount - baseAmount;
        if (listener != null && !listener.onVerifyTipListener(baseAmount, tip)) {
            amount = baseAmount + tipAmount;
        } else {
            tipAmount = tip;
            if (listener != null) {
                listener.onUpdateTipListener(baseAmount, tipAmount);
            }
        }
        s.replace(0, s.length(), CurrencyConverter.convert(amount));
        isEditing = false;
    }
}
