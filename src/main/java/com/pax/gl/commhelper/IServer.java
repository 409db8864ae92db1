/*
 * Declares a server contract with start and stop, plus one listener interface per transport: TCP,
 * classic Bluetooth and BLE. Each listener receives connected peers as an IComm alongside the raw
 * socket or GATT server and device, lifecycle callbacks, and an EServerError.
 */
package com.pax.gl.commhelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothSocket;

import java.net.Socket;
import java.util.List;

public interface IServer {
    void start();

    void stop();

    /**
     * All three listeners share this enum; it adds ERR_START, ERROR_MAX_CONNECTION and
     * ERROR_COMMON beyond the codes of the deprecated servers.
     */
    enum EServerError {ERROR_PARAM, ERROR_LISTENING, ERROR_IS_SHUTTING_DOWN, ERROR_IS_RUNNING, ERR_START, ERROR_MAX_CONNECTION, ERROR_COMMON}

    interface ITcpServerListener {
        void onPeerConnected(IComm comm, Socket socket);
        void onStarted(List<String> localIps, int localPort);
        void onShuttingDown();
        void onStopped();
        void onError(EServerError error);
    }

    interface IBtServerListener {
        void onPeerConnected(IComm comm, BluetoothSocket socket);
        void onStarted();
        void onShuttingDown();
        void onStopped();
        void onError(EServerError error);
    }

    interface IBleServerListener {
        void onPeerConnected(IComm comm, BluetoothGattServer bluetoothGattServer, BluetoothDevice device);

        /**
         * Only the BLE listener reports disconnection, passing the same IComm, GATT server and
         * device.
         */
        void onPeerDisconnected(IComm comm, BluetoothGattServer bluetoothGattServer, BluetoothDevice device);

        void onStarted();

        void onShuttingDown();

        void onStopped();

        void onError(EServerError error);
    }
}
