/*
 * Declares a Bluetooth scan contract: start takes a listener and timeout, and the listener gets
 * each discovered device, then completion.
 */
package com.pax.gl.commhelper;

public interface IBtScanner {
    void start(IBtScannerListener listener, int timeout);
    void stop();

    public interface IBtScannerListener {
        void onDiscovered(IBtDevice device);
        void onFinished();
    }

    interface IBtDevice {
        String getName();
        String getIdentifier();
    }
}
