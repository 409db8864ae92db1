/*
 * Listens for incoming RFCOMM connections on a fixed UUID and service name, handing each accepted
 * socket, wrapped in a SocketComm, to the listener on a pool of maxTaskNum threads. start spawns
 * an accept thread that opens the server socket, creates the pool, reports onServerStarted and
 * loops on accept. shutdown spawns its own thread that waits for a pending start, shuts the pool
 * down, waits for running tasks, closes the server socket and reports onServerStopped.
 * acceptThread and shutdownThread act as state flags. Callbacks run on the caller's, accept, pool
 * or shutdown thread.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;

import com.pax.gl.commhelper.IBtServer;
import com.pax.gl.commhelper.IBtServer.IListener.ServerError;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class BtServerImpl implements IBtServer {

    private IBtServer.IListener listener;
    private final String NAME = "CommBterver";
    private Context context;
    /**
     * Written on the accept thread and read by the shutdown thread, hence volatile, as with
     * executor below.
     */
    volatile BluetoothServerSocket serverSocket = null;
    volatile ExecutorService executor = null;
    private static final String TAG = BtServerImpl.class.getSimpleName();
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter adapter;
    private int maxTaskNum;
    /**
     * Set by start and cleared by the accept thread on a failed start or by the shutdown thread
     * when it finishes.
     */
    private volatile Thread acceptThread;
    /**
     * Non-null while a shutdown is in progress; start is refused during that time.
     */
    private Thread shutdownThread;

    public BtServerImpl(Context context, int maxTaskNum, IBtServer.IListener listener) {
        this.context = context;
        this.maxTaskNum = maxTaskNum;
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        if (shutdownThread != null) {
            if (listener != null) {
                listener.onError(ServerError.ERROR_IS_SHUTTING_DOWN);
            }
            return;
        }

        if (acceptThread != null) {

            if (listener != null) {
                listener.onError(ServerError.ERROR_IS_RUNNING);
            }

            return;
        }

        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A fixed pool needs at least one thread, so this is checked before anything
                // opens; clearing acceptThread lets a later start try again.
                if (maxTaskNum < 1) {
                    GLCommDebug.d(TAG, "server config error!");
                    acceptThread = null;
                    if (listener != null) {
                        listener.onError(ServerError.ERROR_PARAM);
                    }
                    return;
                }

                // Any exception is caught here, including one from a null default adapter, and
                // reported as ERROR_LISTENING.
                try {
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    acceptThread = null;
                    if (listener != null) {
                        listener.onError(ServerError.ERROR_LISTENING);
                    }
                    return;
                }

                // The pool is created only after listening succeeds; shutdown waits for a non-null
                // executor as the sign that listening began.
                executor = Executors.newFixedThreadPool(maxTaskNum);

                if (listener != null) {
                    listener.onServerStarted();
                }

                BluetoothSocket socket;

                while (true) {
                    GLCommDebug.b(TAG, "start accept");

                    try {
                        // accept blocks until a peer connects or the server socket is closed,
                        // which makes it throw and ends the loop.
                        socket = serverSocket.accept();
                    } catch (Exception ex) {
                        GLCommDebug.b(TAG, " accept exception");
                        try {
                            serverSocket.close();
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                        break;
                    }

                    GLCommDebug.b(TAG, "accepted new socket");

                    // Once shutdown has called executor.shutdown, a socket accepted in the
                    // meantime is closed rather than handed on, and the loop waits for running
                    // tasks before exiting.
                    if (executor.isShutdown()) {

                        GLCommDebug.c(TAG, "server is shuting down, do not launch new tasks!");

                        try {

                            serverSocket.close();

                            if (socket != null) {
                                socket.close();
                            }

                            try {
                                GLCommDebug.c(TAG, "wait executor terminate...");

                                while (!executor.isTerminated()) {
                                    executor.awaitTermination(3, TimeUnit.SECONDS);
                                }

                                GLCommDebug.c(TAG, "executorService terminated, quit!");


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                        break;
                    }


                    final BluetoothSocket finalSocket = socket;

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a pool thread: with maxTaskNum of 2, at most two peer
                            // handlers run at once and further accepted sockets queue in the pool
                            // until one returns.
                            listener.onPeerConnected(new SocketComm(context, finalSocket), finalSocket);
                        }
                    });
                }
            }
        });

        acceptThread.start();
    }

    @Override
    public synchronized void shutdown() {

        if (shutdownThread != null)
            return;

        shutdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A start still on its way to listening is waited for; one that fails clears
                // acceptThread.
                while (executor == null && acceptThread != null) {
                    SystemClock.sleep(10);
                }
                // A null server socket means listening never began, so shutdown ends without
                // reporting any event.
                if (serverSocket == null) { //not started
                    shutdownThread = null;
                    return;
                }

                GLCommDebug.c(TAG, "shutting down...");

                if (listener != null) {
                    listener.onServerShuttingDown();
                }

                // Running and queued peer tasks still finish but no new ones are accepted; the
                // wait repeats in 3-second slices until every task returns, so a handler that
                // never returns blocks the shutdown.
                if (executor != null) executor.shutdown();

                try {
                    while (executor != null && !executor.isTerminated()) {
                        executor.awaitTermination(3, TimeUnit.SECONDS);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Closing the server socket also makes the blocked accept throw, ending the
                    // accept loop.
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    // In finally so both flags are cleared and onServerStopped is reported even if
                    // closing throws, letting start be called again.
                    shutdownThread = null;
                    acceptThread = null;

                    if (listener != null) {
                        listener.onServerStopped();
                    }
                }
            }
        });

        shutdownThread.start();
    }
}
