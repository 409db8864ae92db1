/*
 * Runs a TCP listener on its own thread and reports its life cycle to an ITcpServerListener on the
 * Android main thread. start spawns the server thread, which binds the port, creates a fixed pool
 * of maxTasks threads and hands each accepted socket to the pool. stop spawns a shutdown thread
 * that waits for a pending start, drains the pool, then closes the server socket so the blocked
 * accept fails and the server thread ends. serverThread and shutdownThread double as busy flags:
 * start refuses while either is set, and both are cleared before STOPPED is posted.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.impl.ServerEvents.ServerState;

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

class ServerImpl implements IServer {
    private static final String TAG = ServerImpl.class.getSimpleName();
    private int port;
    private int maxTasks;
    private ITcpServerListener listener;

    /**
     * Non-null from start until that start fails or a shutdown finishes; volatile because the
     * server and shutdown threads clear it outside the monitor.
     */
    private volatile Thread serverThread;
    private Thread shutdownThread;
    /**
     * Written by the server thread and read by the shutdown thread; neither field is set back to
     * null after a stop.
     */
    volatile ServerSocket serverSocket = null;
    volatile ExecutorService executor = null;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread, in posting
     * order, whatever thread posted it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Context context;


    public ServerImpl(Context context, int port, int maxTaskNum, ITcpServerListener listener) {
        this.context = context;
        this.port = port;
        this.maxTasks = maxTaskNum;
        this.listener = listener;
    }


    /**
     * Returns at once. Parameter checks and binding happen on the server thread, so their failures
     * arrive only as ERROR events, and clear serverThread as stop() does.
     */
    @Override
    synchronized public void start() {
        if (shutdownThread != null) {
            postEvent(ServerState.ERROR, null, 0, null, null, EServerError.ERROR_IS_SHUTTING_DOWN);
            return;
        }
        if (serverThread != null) {
            postEvent(ServerState.ERROR, null, 0, null, null, EServerError.ERROR_IS_RUNNING);
            return;
        }

        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (port <= 0 || maxTasks <= 0) {
                    GLCommDebug.error(TAG, "server config error!");
                    serverThread = null;
                    postEvent(ServerState.ERROR, null, 0, null, null, EServerError.ERROR_PARAM);
                    return;
                }

                try {
                    serverSocket = new ServerSocket(port);
                } catch (Exception e) {
                    e.printStackTrace();
                    serverThread = null;
                    postEvent(ServerState.ERROR, null, 0, null, null, EServerError.ERROR_LISTENING);
                    return;
                }

                // The executor is created only after binding succeeds; the shutdown thread's wait
                // loop treats its appearance as the sign that listening has begun.
                executor = Executors.newFixedThreadPool(maxTasks);
                postEvent(ServerState.STARTED, getLocalAddresses(), port, null, null, null);

                while (!serverSocket.isClosed()) {
                    Socket socket = null;
                    try {
                        // Blocks until a peer connects; when stop closes serverSocket, accept
                        // throws and the thread returns through the catch below.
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
                    // Between executor.shutdown() in stop and the socket close, a peer can still
                    // be accepted; it is then closed instead of being handed to the pool.
                    if (!executor.isShutdown()) {
                        final Socket socketPeer = socket;
                        // The pool task only wraps the socket and posts CONNECTED, so the callback
                        // runs on the main thread and the pool thread is freed at once.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                postEvent(ServerState.CONNECTED, null, 0, new SocketCommClient(context, socketPeer), socketPeer, null);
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
                                // awaitTermination is retried in 3-second slices until every
                                // queued task has finished.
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
    synchronized public void stop() {
        // While a shutdown is in progress, further calls return without any event.
        if (shutdownThread != null) return;
        shutdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A start still on its way to listening is waited for; one that fails clears
                // serverThread.
                while (executor == null && serverThread != null) {
                    SystemClock.sleep(10);
                }
                // No socket was ever bound, as when start failed before listening, so the fields
                // are cleared and neither SHUTTINGDOWN nor STOPPED is posted.
                if (serverSocket == null) {
                    shutdownThread = null;
                    serverThread = null;
                    return;
                }

                GLCommDebug.info(TAG, "shutting down...");
                postEvent(ServerState.SHUTTINGDOWN, null, 0, null, null, null);

                // shutdown lets queued CONNECTED posts finish but accepts no new ones; the accept
                // loop sees this through isShutdown.
                if (executor != null) executor.shutdown();
                try {
                    while (executor != null && !executor.isTerminated()) {
                        executor.awaitTermination(3, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Closing the socket unblocks accept in the server thread, which then exits.
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both are cleared before STOPPED is posted, so a listener reacting to
                    // onStopped can call start again.
                    shutdownThread = null;
                    serverThread = null;

                    postEvent(ServerState.STOPPED, null, 0, null, null, null);

                }
            }
        });
        shutdownThread.start();
    }


    private static List<String> getLocalAddresses() {
        List<String> list = new ArrayList<>();
        try {
            // Each entry is the interface display name, a hyphen and the IPv4 text; loopback and
            // non-IPv4 addresses are skipped. On SocketException the list gathered so far,
            // possibly empty, is returned.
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

    private void dispatchEvent(ServerState event, List<String> localAddresses, int port, IComm iComm, Socket socket, EServerError error) {
        // With no listener every event is dropped, but the server itself still runs.
        if (listener == null)
            return;

        // Each state maps to one callback that uses only its own arguments; ERROR reads only
        // error, and the call sites pass null or 0 for the rest.
        switch (event) {
            case STARTED:
                listener.onStarted(localAddresses, port);
                break;

            case CONNECTED:
                listener.onPeerConnected(iComm, socket);
                break;

            case SHUTTINGDOWN:
                listener.onShuttingDown();
                break;

            case STOPPED:
                listener.onStopped();
                break;

            case ERROR:
                listener.onError(error);
                break;
        }
    }

    private void postEvent(final ServerState event, final List<String> localAddresses, final int port, final IComm iComm, final Socket socket, final EServerError error) {
        // The arguments are captured as finals and delivered later on the main thread, so
        // postEvent returns without waiting for the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(event, localAddresses, port, iComm, socket, error);
            }
        });
    }
}
