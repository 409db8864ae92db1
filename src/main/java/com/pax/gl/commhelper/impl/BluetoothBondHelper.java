package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Starts pairing through the device class's createBond method, looked up by reflection because
 * older platforms hide it.
 */
class BluetoothBondHelper {

    private BluetoothBondHelper() {
    }

    /**
     * Returns whether the platform started the bonding; the outcome arrives later as a
     * bond-state broadcast.
     */
    static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }
}
