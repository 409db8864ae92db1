/*
 * Runs a single-instance classic Bluetooth discovery for a caller-given number of seconds,
 * reporting each new named, non-LE device once through a listener. start registers the broadcast
 * receiver and launches a worker thread that starts discovery, sets the deadline and polls every
 * 10 ms until the deadline passes, stop is requested or the adapter is disabled. The platform ends
 * discovery on its own, so the receiver restarts it on each finish while more than a second
 * remains. The worker then unregisters the receiver, calls stop, clears scanThread and posts
 * onFinished. setContext must be called before start, because registering and unregistering use
 * the stored context.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import com.pax.gl.commhelper.IBtScanner;

import java.util.ArrayList;

class BtScanner implements IBtScanner {

    private IBtScannerListener listener;
    private Context context;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * scanner; every listener callback is posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Devices reported in the current scan; start replaces it with a new list and stop clears it;
     * the receiver uses it to drop repeat reports of an address.
     */
    private ArrayList<BtDevice> devices;
    private BluetoothAdapter adapter;
    /**
     * Non-null while a scan worker runs; start refuses another scan until the worker sets it back
     * to null at its end.
     */
    private Thread scanThread;

    private static BtScanner instance;
    private long timeoutSeconds;
    /**
     * Wall-clock milliseconds at which the worker stops polling, also read by the receiver to
     * decide on restarts; a timeout of 12 started at time t gives t + 12000.
     */
    private long deadline;
    /**
     * Written by stop on the caller's thread and read by the polling worker, hence volatile.
     */
    private volatile boolean stopRequested;
    private static final String TAG = BtScanner.class.getSimpleName();

    private BtScanner() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the one shared scanner; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized BtScanner getInstance() {
        if (instance == null) {
            instance = new BtScanner();
        }
        return instance;
    }

    // Handles ACTION_FOUND and ACTION_DISCOVERY_FINISHED
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // A nameless report is dropped without being added to devices, so a later report
                // of the same address that carries a name is still accepted.
                if (device.getName() == null || device.getName().isEmpty()) {
                    GLCommDebug.c(TAG, "scanned device "+ device.getAddress() + " with empty name (" + device.getName() + "), " +
                            "ignore it, may report later!");
                    return;
                }

                //filter BLE dervice
                final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                GLCommDebug.c(TAG, "currentapiVersion="+currentapiVersion);
                // getType is only read from JELLY_BEAN_MR2 on; below that every named device
                // passes this filter.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    int type = device.getType();
                    // LE-only and unknown types are dropped; classic and dual-mode devices go on
                    // to the duplicate check.
                    if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                        GLCommDebug.c(TAG, "Is BLE, name: " + device.getName() + " mac: " + device.getAddress() + " ignore it");
                        return;
                    } else if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        GLCommDebug.c(TAG, "Is Classic, name: " + device.getName() + " mac: " + device.getAddress());
                    } else if (type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        GLCommDebug.c(TAG, "Is Dual, name: " + device.getName() + " mac: " + device.getAddress());
                    } else {
                        GLCommDebug.c(TAG, "Unknow type");
                        return;
                    }
                }

                // Identifiers hold the device address, so a device reported again after a
                // discovery restart is delivered only once per scan.
                for (IBtDevice dev : devices) {
                    if (dev.getIdentifier().equals(device.getAddress())) {
                        GLCommDebug.c(TAG, device.getName()+"  "+device.getAddress() + " already scanned! ignore it");
                        return;
                    }
                }

                final BtDevice btDevice = new BtDevice(device.getName(), device.getAddress());

                // Added before the callback is posted, so a repeat broadcast arriving before the
                // callback runs is already filtered.
                devices.add(btDevice);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDiscovered(btDevice);
                        }
                    });
                }


            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // With a deadline 12000 ms after start, a finish at 10500 ms leaves 1500, above
                // 1000, so discovery restarts; a finish at 11200 ms leaves 800, so the scan is
                // stopped instead.
                long timeLeft = deadline - System.currentTimeMillis();
                GLCommDebug.b(TAG, "ACTION_DISCOVERY_FINISHED, time left " + timeLeft);

                if (timeLeft > 1000L && !stopRequested) {
                    if (adapter != null) {
                        GLCommDebug.b(TAG, "restart scanning");
                        adapter.startDiscovery();
                    } else {
                        GLCommDebug.d(TAG, "should NOT happen!");
                        stop();
                    }
                } else {
                    GLCommDebug.b(TAG, "stop scan");
                    stop();
                }
            }
        }
    };

    /**
     * Ignored while a scan runs; otherwise devices and adapter are reset, then the receiver is
     * registered, and only then is the worker thread started.
     */
    @Override
    public synchronized void start(IBtScannerListener listener, int timeout) {

        if (scanThread != null) {
            GLCommDebug.c(TAG, "Scanning is already in progress, ignore current operation!");
            return;
        }

        GLCommDebug.b(TAG, "start bt scanning...");

        devices = new ArrayList<>();

        adapter = BluetoothAdapter.getDefaultAdapter();

        // A missing or disabled adapter gets onFinished without scanning; scanThread stays null, so a later
        // start can retry.
        if (adapter == null || !adapter.isEnabled()) {
            GLCommDebug.d(TAG, "please enable bt firstly!");

            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
            return;
        }


        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered under two separate filters, one per action it handles.
        context.registerReceiver(receiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);

        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runDiscovery();
            }
        });

        // Set before scanThread.start so the worker reads this call's listener and timeout;
        // stopRequested is reset so a stop from the previous scan does not end this one.
        this.listener = listener;
        timeoutSeconds = timeout;
        stopRequested = false;

        scanThread.start();
    }

    @Override
    public synchronized void stop() {

        if (devices != null) {
            devices.clear();
        }

        if (adapter != null) {
            adapter.cancelDiscovery();
        }

        if (scanThread != null) {
            stopRequested = true;
        }
    }

    /**
     * Worker body; a discovery already running is cancelled first so this scan starts fresh.
     */
    private void runDiscovery() {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();

        // timeoutSeconds is a long, so the multiplication cannot overflow int; a timeout of 0
        // gives a deadline already reached, so the loop below ends at once.
        deadline = System.currentTimeMillis() + timeoutSeconds * 1000;

        while (!stopRequested && System.currentTimeMillis() < deadline) {
            SystemClock.sleep(10);
            if (!adapter.isEnabled()) {
                GLCommDebug.c(TAG, "bt adapter disabled, quit scanning!");
                break;
            }
        }

        GLCommDebug.b(TAG, "unregisterReceiver...");
        try {
            // Unregister broadcast listeners
            context.unregisterReceiver(receiver);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Cancels discovery and clears the device list before the finish is reported.
        stop();

        // Captured while scanThread is still set, so no new start can have replaced the listener
        // that this scan reports to.
        final IBtScannerListener finishedListener = listener;
        // Clearing this lets the next start proceed.
        scanThread = null;

        if (finishedListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishedListener.onFinished();
                }
            });
        }
    }

    /**
     * Fixed name and address pair handed to the listener; identifier holds the Bluetooth address.
     */
    private class BtDevice implements IBtDevice {

        private String name;
        private String identifier;

        public BtDevice(String name, String identifier) {
            this.name = name;
            this.identifier = identifier;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }
    }
}
