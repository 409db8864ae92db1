package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothDevice;

/**
 * Lets the connecting thread wait for the bond-state broadcast that ends a pairing attempt.
 */
class BondStateLock {
    private static final long POLL_MS = 500;
    private boolean resultKnown;

    synchronized void setResultUnKnown() {
        resultKnown = false;
    }

    synchronized void setResultKnown() {
        resultKnown = true;
        notifyAll();
    }

    /**
     * Returns once the result is known, the device shows as bonded (in case the broadcast was
     * missed) or timeoutMs has passed.
     */
    synchronized void waitForResult(long timeoutMs, BluetoothDevice device) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while (!resultKnown && (left = end - System.currentTimeMillis()) > 0) {
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                return;
            }
            wait(Math.min(left, POLL_MS));
        }
    }
}
