/*
 * Declares a probe that is started with a ProbeListener for callbacks and offers getResults and
 * getStatus for polling.
 */
package com.pax.dal;

import java.util.List;


public interface IWifiProbe {

    interface ProbeListener {
        void onFinish();

        void onFailure(int error);

        void onProbeItem(String itemName, String status);
    }

    void start(ProbeListener listener);

    void stop();

    List<String> getResults();

    int getStatus();

}
