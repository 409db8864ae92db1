/*
 * Single-instance Bluetooth RFCOMM server that accepts peers on a fixed UUID under the adapter's
 * own name, caps tracked connections at maxTaskNum and reports every event to the listener on the
 * main thread. start may request discoverability, then spawns an accept thread that opens a secure
 * socket, falling back to an insecure one, creates the pool, posts STARTED and loops, passing each
 * accepted socket through addConnection to the pool. stop spawns a thread that drains the pool,
 * closes tracked peer sockets and the server socket, then posts STOPPED. Events flow through
 * postEvent to dispatchEvent.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.impl.ServerEvents.ServerState;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class ClassicServer implements IServer {
    private IBtServerListener listener;
    private static ClassicServer instance;
    private Context context;
    private static final String TAG = ClassicServer.class.getSimpleName();
    volatile BluetoothServerSocket serverSocket = null;
    volatile ExecutorService executor = null;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter adapter;
    private volatile Thread acceptThread;
    private Thread shutdownThread;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread whichever
     * thread raised the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CopyOnWriteArraySet<BluetoothSocket> connectedSockets = new CopyOnWriteArraySet<>(); //anyway just make it
    // thread safe in case, only add in acceptThread, and clear in shutdown Thread
    private int maxTaskNum;

    private ClassicServer(Context context, int maxTaskNum, IBtServerListener listener) {
        this.context = context;
        this.maxTaskNum = maxTaskNum;
        this.listener = listener;
    }

    /**
     * Only the first call's arguments take effect; later calls return that instance and ignore
     * their context, maxTaskNum and listener.
     */
    public static synchronized ClassicServer getInstance(Context context, int maxTaskNum, IBtServerListener listener) {
        if (instance == null) {
            instance = new ClassicServer(context, maxTaskNum, listener);
        }
        return instance;
    }

    @Override
    public synchronized void start() {
        if (shutdownThread != null) {
            postEvent(ServerState.ERROR, null, null, EServerError.ERROR_IS_SHUTTING_DOWN);
            return;
        }

        adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            postEvent(ServerState.ERROR, null, null, EServerError.ERR_START);
            return;
        }

        // discoverable
        final int sreanScanMode =
                23;
        // The request is made before the running check, so calling start on a running server asks
        // again for 300 seconds of discoverability and then reports ERROR_IS_RUNNING.
        if (sreanScanMode != adapter.getScanMode()) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(discoverableIntent);
        }

        if (acceptThread != null) {

            GLCommDebug.b(TAG, "server has been started, only request disconverable");
            postEvent(ServerState.ERROR, null, null, EServerError.ERROR_IS_RUNNING);

            return;
        }

        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A fixed pool needs at least one thread; clearing acceptThread lets a later start
                // try again.
                if (maxTaskNum < 1) {
                    GLCommDebug.d(TAG, "server config error!");
                    acceptThread = null;
                    postEvent(ServerState.ERROR, null, null, EServerError.ERROR_PARAM);
                    return;
                }

                try {
                    // The service record is named after the adapter's own name.
                    serverSocket = adapter.listenUsingRfcommWithServiceRecord(adapter.getName(), SPP_UUID);
                } catch (Exception ex) {

                    // fall back to an insecure RFCOMM socket
                    GLCommDebug.c(TAG, "try listenUsingRfcommWithServiceRecord...");
                    try {
                        serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord(adapter.getName(), SPP_UUID);
                    } catch (IOException ec) {
                        ec.printStackTrace();
                        ex.printStackTrace();
                        acceptThread = null;
                        postEvent(ServerState.ERROR, null, null, EServerError.ERROR_LISTENING);
                        return;
                    }
                }

                // Created only after listening succeeds; stop waits for this to become non-null as
                // the sign that listening began.
                executor = Executors.newFixedThreadPool(maxTaskNum);

                postEvent(ServerState.STARTED, null, null, null);

                BluetoothSocket socket;

                while (true) {
                    GLCommDebug.b(TAG, "start accept");

                    try {
                        // A close of the server socket during stop makes this throw, which closes
                        // the socket again and ends the loop.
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

                    // After stop has called executor.shutdown, a newly accepted socket is closed
                    // instead of handed on and the loop exits once running tasks end.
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
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    final BluetoothSocket socketPeer = socket;

                    // A refusal, whether from the cap or from a socket that already dropped, is
                    // reported as ERROR_MAX_CONNECTION; the socket is closed and accepting
                    // continues.
                    if (!addConnection(socketPeer)) //最大连接数
                    {
                        postEvent(ServerState.ERROR, null, null, EServerError.ERROR_MAX_CONNECTION);
                        try {
                            socketPeer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postEvent(ServerState.ERROR, null, null, EServerError.ERROR_COMMON);
                        }
                        continue;
                    }

                    // The pool task only logs and posts CONNECTED, so it ends at once; the
                    // connection cap, not the pool size, bounds how many peers are served.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            GLCommDebug.b(TAG, "onPeerConnected, name= " + socketPeer.getRemoteDevice().getName());
                            GLCommDebug.b(TAG, "onPeerConnected, addr= " + socketPeer.getRemoteDevice().getAddress());
                            postEvent(ServerState.CONNECTED, new SocketComm(context, socketPeer), socketPeer, null);
                        }
                    });
                }
            }
        });
        acceptThread.start();
    }

    @Override
    public synchronized void stop() {
        if (shutdownThread != null) {
            return;
        }

        shutdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A start still on its way to listening is waited for; one that fails clears
                // acceptThread.
                while (executor == null && acceptThread != null) {
                    SystemClock.sleep(10);
                }
                // A null server socket means listening never began, so stop ends without posting
                // any event.
                if (serverSocket == null) { //not started
                    shutdownThread = null;
                    return;
                }

                GLCommDebug.c(TAG, "shutting down...");

                postEvent(ServerState.SHUTTINGDOWN, null, null, null);

                // Running and queued tasks still finish but no new ones are taken; the wait
                // repeats in 3-second slices until all return.
                if (executor != null) executor.shutdown();
                try {
                    while (executor != null && !executor.isTerminated()) {
                        executor.awaitTermination(3, TimeUnit.SECONDS);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Peer sockets are closed only after the pool drains; a failed close posts
                // ERROR_IS_SHUTTING_DOWN and the loop goes on with the rest.
                for (BluetoothSocket socket : connectedSockets) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        postEvent(ServerState.ERROR, null, null, EServerError.ERROR_IS_SHUTTING_DOWN);
                    }
                }

                connectedSockets.clear();

                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // In finally so both flags are cleared and STOPPED is posted even if closing
                    // throws, letting start be called again.
                    shutdownThread = null;
                    acceptThread = null;
                    postEvent(ServerState.STOPPED, null, null, null);
                }

            }
        });

        shutdownThread.start();
    }

    /**
     * Called only from the accept thread. The CopyOnWriteArraySet iterator works on a snapshot, so
     * removing during the loop cannot throw. With maxTaskNum 2 and two tracked sockets of which
     * one dropped, the dropped one is removed, size 1 is under 2 and the new socket is added; with
     * both still connected, size 2 refuses it.
     */
    private boolean addConnection(BluetoothSocket bluetoothSocket) {

        //clear all null socket
        Iterator<BluetoothSocket> it = connectedSockets.iterator();
        while (it.hasNext()) {
            BluetoothSocket connected = it.next();
            if (!connected.isConnected()) {
                connectedSockets.remove(connected); //del all disconnected
            }
        }

        if (connectedSockets.size() >= maxTaskNum) {
            return false; //out of bounds
        }

        // A socket that is already disconnected is refused even when there is room.
        if (bluetoothSocket.isConnected()) {
            connectedSockets.add(bluetoothSocket);
            return true;
        }

        return false;
    }


    /**
     * Runs on the main thread through postEvent; with no listener the event is dropped; comm and
     * peerSocket are read only for CONNECTED, and error only for ERROR.
     */
    private void dispatchEvent(ServerState event, IComm comm, BluetoothSocket peerSocket, EServerError error) {
        if (listener == null) return;

        switch (event) {
            case STARTED:
                listener.onStarted();
                break;
            case CONNECTED:
                listener.onPeerConnected(comm, peerSocket);
                break;
            case SHUTTINGDOWN:
                listener.onShuttingDown();
                break;
            case STOPPED:
                listener.onStopped();
                break;
            case ERROR:
                listener.onError(error);
        }
    }

    /**
     * Parameters are final so the posted Runnable can capture them; the event is dispatched later
     * on the main looper, never during this call.
     */
    private void postEvent(final ServerState event, final IComm comm, final BluetoothSocket peerSocket, final EServerError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(event, comm, peerSocket, error);
            }
        });
    }
}
