/*
 * Declares a deprecated TCP server contract with start and shutdown; its listener receives each
 * connected peer as an IComm plus socket, the local IPs and port once started, and errors.
 */
package com.pax.gl.commhelper;

import java.net.Socket;
import java.util.List;

@Deprecated
public interface ITcpServer {
    void start();
    void shutdown();

    interface IListener {
        void onPeerConnected(IComm comm, Socket socket);
        void onServerStarted(List<String> localIps, int localPort);
        void onServerShuttingDown();
        void onServerStopped();
        void onError(ServerError error);

        enum ServerError {ERROR_PARAM, ERROR_LISTENING, ERROR_IS_SHUTTING_DOWN, ERROR_IS_RUNNING, ERROR_OTHER}
    }
}
