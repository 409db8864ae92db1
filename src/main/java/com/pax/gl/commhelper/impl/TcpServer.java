/*
 * Runs the same listener-thread and shutdown-thread design as ServerImpl, but IListener callbacks
 * are called directly on the thread that raises them instead of being posted to the main thread.
 * The refusals in start run on the caller's thread while the monitor is held, parameter, listening
 * and started events on the server thread, onPeerConnected on a pool thread, and the shutting-down
 * and stopped events on the shutdown thread. Because a peer callback holds its pool thread until
 * it returns, maxTasks bounds how many peers are served at once, and shutdown waits for all of
 * them.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.os.SystemClock;

import com.pax.gl.commhelper.ITcpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;

class TcpServer implements ITcpServer {
    private static final String TAG = TcpServer.class.getSimpleName();
    private int port;
    private int maxTasks;
    private IListener listener;

    /**
     * Non-null from start until that start fails or a shutdown finishes; cleared by other threads,
     * hence volatile.
     */
    private volatile Thread serverThread;
    private Thread shutdownThread;
    /**
     * Shared by the server and shutdown threads; neither is set back to null after a shutdown.
     */
    volatile ServerSocket serverSocket = null;
    volatile ExecutorService executor = null;

    private Context context;

    public TcpServer(Context context, int port, int maxTaskNum, IListener listener) {
        this.context = context;
        this.port = port;
        this.maxTasks = maxTaskNum;
        this.listener = listener;
    }


    @Override
    synchronized public void start() {
        // These two refusals are reported synchronously from within start, before any thread is
        // created.
        if (shutdownThread != null) {
            if (listener != null)
                listener.onError(IListener.ServerError.ERROR_IS_SHUTTING_DOWN);
            return;
        }
        if (serverThread != null) {
            if (listener != null)
                listener.onError(IListener.ServerError.ERROR_IS_RUNNING);
            return;
        }

        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked on the new thread, so an invalid port or pool size reaches onError
                // rather than being thrown from start.
                if (port <= 0 || maxTasks <= 0) {
                    GLCommDebug.error(TAG, "server config error!");
                    serverThread = null;
                    if (listener != null)
                        listener.onError(IListener.ServerError.ERROR_PARAM);
                    return;
                }

                try {
                    serverSocket = new ServerSocket(port);
                } catch (Exception e) {
                    e.printStackTrace();
                    serverThread = null;
                    if (listener != null)
                        listener.onError(IListener.ServerError.ERROR_LISTENING);
                    return;
                }

                // Created only after binding; the shutdown thread's wait loop takes its appearance
                // as the sign that the socket is listening.
                executor = Executors.newFixedThreadPool(maxTasks);
                if (listener != null)
                    listener.onServerStarted(getLocalAddresses(), port);

                while (!serverSocket.isClosed()) {
                    Socket socket = null;
                    try {
                        // Blocks until a peer connects; closing serverSocket in shutdown makes it
                        // throw, which ends this thread.
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        try {
                            serverSocket.close();
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                        return;
                    }
                    GLCommDebug.debug(TAG, "accepted new socket");
                    // Once shutdown() has run, a peer accepted in the window before the socket
                    // closes is closed here, and the thread waits for running callbacks before
                    // exiting.
                    if (!executor.isShutdown()) {
                        final Socket socketPeer = socket;
                        // Peers beyond maxTasks wait in the fixed pool's queue until a running
                        // onPeerConnected returns.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPeerConnected(new SocketCommClient(context, socketPeer), socketPeer);
                            }
                        });
                    } else {
                        GLCommDebug.info(TAG, "server is shuting down, do not launch new tasks!");
                        try {
                            serverSocket.close();
                            if (socket != null) {
                                socket.close();
                            }

                            try {
                                GLCommDebug.info(TAG, "wait executor terminate...");
                                while (!executor.isTerminated()) {
                                    executor.awaitTermination(3, TimeUnit.SECONDS);
                                }
                                GLCommDebug.info(TAG, "executorService terminated, quit!");
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                }

                GLCommDebug.info(TAG, "server socket closed!");
            }
        });
        serverThread.start();
    }

    @Override
    synchronized public void shutdown() {
        // Repeated calls while a shutdown runs return without effect.
        if (shutdownThread != null) return;
        shutdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A start still on its way to listening is waited for; one that fails clears
                // serverThread.
                while (executor == null && serverThread != null) {
                    SystemClock.sleep(10);
                }
                // Nothing was bound, so the fields are cleared with neither onServerShuttingDown
                // nor onServerStopped.
                if (serverSocket == null) {
                    shutdownThread = null;
                    serverThread = null;
                    return;
                }

                GLCommDebug.info(TAG, "shutting down...");
                if (listener != null)
                    listener.onServerShuttingDown();

                // After shutdown no new peer tasks start; the loop then waits, 3 seconds per try,
                // until every running onPeerConnected returns, so a callback that never returns
                // holds up the stop.
                if (executor != null) executor.shutdown();
                try {
                    while (executor != null && !executor.isTerminated()) {
                        executor.awaitTermination(3, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Closing the socket breaks the server thread out of accept.
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both are cleared before onServerStopped, so start can be called again from
                    // inside that callback.
                    shutdownThread = null;
                    serverThread = null;
                    if (listener != null)
                        listener.onServerStopped();
                }
            }
        });
        shutdownThread.start();
    }


    private static List<String> getLocalAddresses() {
        List<String> list = new ArrayList<>();
        try {
            // Lists non-loopback IPv4 addresses as interface display name, hyphen and address
            // text; on SocketException the partial or empty list is returned.
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        String ipv4;
                        if (InetAddressUtils.isIPv4Address(ipv4 = address.getHostAddress())) {
                            String id = ni.getDisplayName() + "-" + ipv4;
                            list.add(id);
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
