/*
 * A singleton that runs one Bluetooth LE scan at a time, passing each newly seen, named LE or
 * dual-mode device to a listener and reporting when the scan ends. start saves the timeout and
 * listener, builds the scan callback, and checks BLE support, the adapter and that Bluetooth is
 * on. It then starts a thread that begins the scan and posts a delayed stop task. The scan ends
 * either when that task fires or when stop is called; both paths stop the LE scan, call onFinished
 * and clear the device list and scanThread, so start can run again. start reads the context given
 * earlier to setContext.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.pax.gl.commhelper.IBtScanner;

import java.util.ArrayList;

class BleScanner implements IBtScanner {

  private static BleScanner instance = null;
  private BluetoothAdapter.LeScanCallback scanCallback;
  private ArrayList<IBtDevice> scannedDevices;
  private Runnable stopScanTask;
  private Thread scanThread;
  private IBtScannerListener scanListener;
  private long scanTimeout;
  private BluetoothAdapter bluetoothAdapter;
  /**
   * Handler() binds to the Looper of the thread that builds the singleton, so posted discoveries
   * and the timeout task run on that thread.
   */
  private Handler mHandler = new Handler();
  private Context context;

  public void setContext(Context context) {
    this.context = context;
  }

  private BleScanner() {
  }

  public synchronized static BleScanner getInstance() {
    if (instance == null) {
      instance = new BleScanner();
    }
    return instance;
  }

  @Override
  public synchronized void start(final IBtScannerListener btScanListener, int timeout) {
    // A non-null scanThread marks a running scan; only clear() resets it.
    if (scanThread != null) {
      GLCommDebug.warn("BluetoothLeScan", "Scanning is already in progress, ignore current operation!");
      return;
    }

    GLCommDebug.debug("BluetoothLeScan", "start Ble scanning...");
    // Each scan gets a fresh list, so duplicates are only filtered within one scan.
    scannedDevices = new ArrayList<>();
    // Timeout is in seconds; scanLeDevices multiplies it by 1000, so 10 gives a 10000 ms delay.
    scanTimeout = timeout;
    scanListener = btScanListener;

    /*
    BluetoothAdapter.LeScanCallback#onLeScan:
    Callback reports single Bluetooth devices discovered during the LE scan.
    */
    scanCallback = new BluetoothAdapter.LeScanCallback() {
      @Override
      public void onLeScan(final BluetoothDevice device, int arg1, byte[] arg2) {
        // Nameless reports are not added to the list, so a later report of the same address that
        // carries a name can still be accepted.
        if (device.getName() == null || device.getName().isEmpty()) {
          GLCommDebug.warn("BluetoothLeScan", "scanned device " + device.getAddress() + " with empty name (" + device.getName() + "), ignore it, may report later!");
          return;
        }

        // Duplicates are found by MAC address with a linear search of this scan's devices.
        for (IBtDevice dev : scannedDevices) {
          if (dev.getIdentifier().equals(device.getAddress())) {
            GLCommDebug.warn("BluetoothLeScan", device.getName() + "  " + device.getAddress() + " already scanned! ignore it");
            return;
          }
        }

        /*
        getType() returns one of:
        TYPE_DUAL = 0x03 : Bluetooth dual-mode type
        TYPE_CLASSIC = 0x01 : Bluetooth classic type
        TYPE_LE = 0x02 : Bluetooth Low Energy type
        TYPE_UNKNOWN = BluetoothDevice.DEVICE_TYPE_UNKNOWN
        */
        int nType = device.getType();
        // 3 is the dual-mode value listed above; dual and LE devices are kept, while classic and
        // any other type return without being recorded.
        final int TYPE_DUAL = 3;
        if (TYPE_DUAL == nType) {
          GLCommDebug.debug("BluetoothLeScan", "Is Dual, name: " + device.getName() + " mac: " + device.getAddress());
        } else if (BluetoothDevice.DEVICE_TYPE_LE == nType) {
          GLCommDebug.debug("BluetoothLeScan", "Is Le, name: " + device.getName() + " mac: " + device.getAddress());
        } else if (BluetoothDevice.DEVICE_TYPE_CLASSIC == nType) {
          GLCommDebug.warn("BluetoothLeScan", "Is Classic, name: " + device.getName() + " mac: " + device.getAddress());
          return;
        } else {
          GLCommDebug.warn("BluetoothLeScan", "Unknow type");
          return;
        }

        final ScannedDevice btDevice = new ScannedDevice(device.getName(), device.getAddress());
        scannedDevices.add(btDevice);

        if (btScanListener != null) {
          // Posting moves onDiscovered off the system's scan callback thread onto the handler's
          // thread.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              btScanListener.onDiscovered(btDevice);
            }
          });
        }
      }
    };

    // These early exits call onFinished without setting scanThread, so a later start is not
    // blocked.
    if(!BluetoothLeComm.isBleSupported(context)){
      GLCommDebug.error("BluetoothLeScan", "the system not support ble");
      btScanListener.onFinished();
      return;
    }

    BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
    bluetoothAdapter = bluetoothManager.getAdapter();
    if (bluetoothAdapter == null) {
      btScanListener.onFinished();
      return;
    }

    if (!bluetoothAdapter.isEnabled()) {
      GLCommDebug.error("BluetoothLeScan", "please enable bt firstly!");
      btScanListener.onFinished();
      return;
    }

    scanThread = new Thread(new Runnable() {
      @Override
      public void run() {
        scanLeDevices(true);
      }
    });
    scanThread.start();
  }

  @Override
  public synchronized void stop() {
    // bluetoothAdapter is set only once start has got past the adapter lookup, and scanThread is set
    // only while a scan is in progress.
    if (bluetoothAdapter != null && scanThread != null) {
      // This stops the scan, drops the pending timeout task and calls onFinished. clear() only
      // empties the list and nulls scanThread, so calling it again has no further effect.
      scanLeDevices(false);
      bluetoothAdapter.cancelDiscovery();
      clear();
    }
  }

  /*
  Starts the LE scan and schedules its stop after scanTimeout seconds,
  or stops the scan right away
   */
  private void scanLeDevices(final boolean enable) {
    if (enable) {
      stopScanTask = new Runnable() {
        @Override
        public void run() {
          bluetoothAdapter.stopLeScan(scanCallback);

          scanListener.onFinished();
          clear();
        }
      };

      // The stop task is posted before the scan starts. With scanTimeout 5, it fires 5000 ms
      // later, stops the scan, calls onFinished and clears state.
      mHandler.postDelayed(stopScanTask, scanTimeout * 1000);
      bluetoothAdapter.startLeScan(scanCallback);
    } else {
      bluetoothAdapter.stopLeScan(scanCallback);
      // Removing the pending task keeps the timeout from calling onFinished a second time after a
      // manual stop.
      mHandler.removeCallbacks(stopScanTask);
      scanListener.onFinished();
      clear();
    }
  }

  private void clear() {
    if (scannedDevices != null) {
      scannedDevices.clear();
    }
    if (scanThread != null) {
      scanThread = null;
    }
  }

  /**
   * The device's MAC address serves as the identifier, which is also the key used for duplicate
   * checks.
   */
  private class ScannedDevice implements IBtDevice {

    private String name;
    private String identifier;

    public ScannedDevice(String name, String identifier) {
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
