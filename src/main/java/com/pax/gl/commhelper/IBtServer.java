/*
 * Declares a deprecated Bluetooth server contract with start and shutdown, whose listener receives
 * each connected peer as an IComm plus socket, lifecycle events and a ServerError.
 */
package com.pax.gl.commhelper;

import android.bluetooth.BluetoothSocket;

@Deprecated
public interface IBtServer {
    void start();
    void shutdown();

    interface IListener {
        void onPeerConnected(IComm comm, BluetoothSocket socket);
        void onServerStarted();
        void onServerShuttingDown();
        void onServerStopped();
        void onError(ServerError error);

        enum ServerError {ERROR_PARAM, ERROR_LISTENING, ERROR_IS_SHUTTING_DOWN, ERROR_IS_RUNNING, ERROR_OTHER}
    }
}
