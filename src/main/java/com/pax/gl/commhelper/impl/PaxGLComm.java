package com.pax.gl.commhelper.impl;

import android.content.Context;

import com.pax.gl.commhelper.IBtScanner;
import com.pax.gl.commhelper.IBtServer;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.ICommSslClient;
import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.gl.commhelper.IHttpClient;
import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.ISslKeyStore;
import com.pax.gl.commhelper.ITcpServer;
import com.pax.poslib.gl.comm.ICommHelper;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Entry point of the comm library: makes the clients, servers and scanners. All of them share the
 * application context of the first getInstance call.
 */
public class PaxGLComm implements ICommHelper {
    private static PaxGLComm instance;
    private final Context context;

    private PaxGLComm(Context context) {
        this.context = context;
    }

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLComm(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Resolves host (a name or an address literal) now; an unknown name gives an unresolved
     * address, on which connect fails.
     */
    public static SocketAddress newSocketAddress(String host, int port) {
        return new InetSocketAddress(host, port);
    }

    @Override
    public ICommTcpClient createTcpClient(String host, int port) {
        return new TcpCommClient(context, host, port);
    }

    /**
     * keyStore may be null, which leaves the platform's default trust.
     */
    public ICommSslClient createSslClient(String host, int port, ISslKeyStore keyStore) {
        return new SslCommClient(context, host, port, keyStore);
    }

    /**
     * Classic Bluetooth (SPP) link to the device with this MAC address.
     */
    public ICommBt createBt(String mac) {
        return new BluetoothComm(context, mac);
    }

    /**
     * BLE (GATT) link to the device with this MAC address.
     */
    public ICommBt createBle(String mac) {
        return new BluetoothLeComm(context, mac);
    }

    public IHttpClient createHttpClient() {
        return new ApacheHttpClient(context);
    }

    /**
     * TCP server on port; listener events arrive on the main thread.
     */
    public IServer createTcpServer(int port, int maxTaskNum, IServer.ITcpServerListener listener) {
        return new ServerImpl(context, port, maxTaskNum, listener);
    }

    @Deprecated
    public ITcpServer createTcpServer(int port, int maxTaskNum, ITcpServer.IListener listener) {
        return new TcpServer(context, port, maxTaskNum, listener);
    }

    /**
     * The RFCOMM server is one per process: only the first call's arguments are kept.
     */
    public IServer createBtServer(int maxTaskNum, IServer.IBtServerListener listener) {
        return ClassicServer.getInstance(context, maxTaskNum, listener);
    }

    @Deprecated
    public IBtServer createBtServer(int maxTaskNum, IBtServer.IListener listener) {
        return new BtServerImpl(context, maxTaskNum, listener);
    }

    /**
     * The scanners are one per process; their callbacks run on the thread that first asked for
     * them, which needs a Looper.
     */
    public IBtScanner getBtScanner() {
        BtScanner scanner = BtScanner.getInstance();
        scanner.setContext(context);
        return scanner;
    }

    public IBtScanner getBleScanner() {
        BleScanner scanner = BleScanner.getInstance();
        scanner.setContext(context);
        return scanner;
    }
}
