/*
 * Contract that maps a settings title to an inflater, plus an OK hook.
 */
package com.pax.settings.config;

import com.pax.settings.inflater.ConfigInflater;

public interface IConfig<T extends ConfigInflater> {
    T getInflater(String title);

    void doOkNext(Object... parameters);
}
