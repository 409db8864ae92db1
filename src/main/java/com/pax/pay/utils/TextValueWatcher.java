package com.pax.pay.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a field's number within a range: text the compare listener refuses (or cannot read) is put
 * back to what the field held before; accepted text goes to the text-changed listener. An empty
 * field is left alone.
 */
public class TextValueWatcher<T> implements TextWatcher {
    private final T minValue;
    private final T maxValue;
    private OnCompareListener onCompareListener;
    private OnTextChangedListener onTextChangedListener;
    private String before = "";
    private boolean restoring;

    public interface OnCompareListener {
        boolean onCompare(String value, Object minValue, Object maxValue);
    }

    public interface OnTextChangedListener {
        void afterTextChanged(String value);
    }

    public TextValueWatcher(T minValue, T maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setOnCompareListener(OnCompareListener listener) {
        this.onCompareListener = listener;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!restoring) {
            before = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // the whole text is judged after the change
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        if (restoring || value.isEmpty()) {
            return;
        }
        if (!inRange(value)) {
            restoring = true;
            s.replace(0, s.length(), before);
            restoring = false;
        } else if (onTextChangedListener != null) {
            onTextChangedListener.afterTextChanged(value);
        }
    }

    private boolean inRange(String value) {
        try {
            return onCompareListener == null || onCompareListener.onCompare(value, minValue, maxValue);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
