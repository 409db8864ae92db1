package com.pax.base.listener;

/**
 * Hears of the bases a search finds.
 */
public interface BaseDeviceSearchListener {

    void onFinished();

    void onDiscoveredOneDevice(String name, String identifier);
}
