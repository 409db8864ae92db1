/*
 * Contract for screens that build a settings page, then commit its input.
 */
package com.pax.settings.inflater;

import com.pax.pay.BaseActivity;

public interface ConfigInflater<T extends BaseActivity> {

    public void inflate(T act, String title);

    public boolean doNextSuccess();
}
