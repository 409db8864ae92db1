/*
 * Provides a byte-stream link to a Bluetooth LE device over GATT, built on the Bluetooth comm base
 * class. connect() opens the GATT link and blocks until service discovery picks a send and a
 * receive characteristic. It then asks for a larger MTU and enables notifications on the receive
 * side. send() splits data into MTU-sized writes and waits for each write callback. Incoming
 * notifications are appended to a ring buffer that recv() and recvNonBlocking() drain. Every
 * blocking request shares one CountDownLatch field that the matching Android callback counts down,
 * so these waits must never overlap.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.utils.impl.RingBuffer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class BluetoothLeComm extends BluetoothComm {
    private static final String TAG = "BluetoothLeClass";

    /**
     * Largest MTU asked for in requestMtu; the usable payload becomes whatever onMtuChanged
     * reports, minus 3.
     */
    private final int maxMtu = 512;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter2 = null;
    private String bluetoothId;
    /**
     * Initialised false and never assigned here. When true, a dropped link reconnects from the
     * callback, and connect() returns without waiting for setup.
     */
    private boolean autoConnect = false;

    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic sendCharacteristic;
    private BluetoothGattCharacteristic recvCharacteristic;
    /**
     * Property bits of the chosen send characteristic, copied in setupCharacteristics. They stay 0
     * until that runs, so getBleWriteTypeSupported reports nothing before a connect.
     */
    private int characteristicProperties;
    /**
     * Filled by onCharacteristicChanged on the Bluetooth callback thread and drained by
     * recv/recvNonBlocking. reset() clears it.
     */
    private RingBuffer recvBuffer2;
    /**
     * Volatile because cancelRecv, reset and disconnect set it from other threads while recv polls
     * it inside its loop.
     */
    private volatile boolean recvCancelled;

    /**
     * Payload bytes per GATT write. It starts at 20 and stays there unless an MTU exchange
     * succeeds.
     */
    private int mtu = 20;
    /**
     * Remembered so setupCharacteristics can apply it to a newly found send characteristic.
     * setBleWriteType also applies it at once to the current one.
     */
    private int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
    private Context context;
    /**
     * Shared by connect, negotiateMtu, setupCharacteristics and send. Each creates it just before
     * its GATT request so the callback finds it, then sets it back to null. Callbacks count down
     * only when it is non-null.
     */
    private CountDownLatch latch;

    public BluetoothLeComm(Context context, String bluetoothId) {
        super(context, bluetoothId);
        this.context = context.getApplicationContext();
        this.bluetoothId = bluetoothId;
        // 102400-byte receive ring. Notifications that arrive when it is full are partly dropped;
        // the callback logs this.
        this.recvBuffer2 = new RingBuffer(102400);
        // If the Bluetooth service or adapter is missing, the fields stay null. connect, send and
        // recv then throw on their adapter check.
        initBluetooth();
    }

    private void initBluetooth() {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            GLCommDebug.error(TAG, "Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter2 = bluetoothManager.getAdapter();
        if (bluetoothAdapter2 == null) {
            GLCommDebug.error(TAG, "Unable to obtain a BluetoothAdapter.");
        }
    }

    /**
     * Tries to raise the MTU before data is sent. The callback sets the new payload size, and this
     * method waits for it.
     */
    private void negotiateMtu() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        GLCommDebug.debug(TAG,"currentapiVersion="+currentapiVersion);
        // Reset first so a value from an earlier connection is not reused when the request fails
        // or is not available.
        mtu = 20;
        // requestMtu exists only from API 21. Older systems keep the 20-byte payload.
        if(currentapiVersion >= 21)
        {
            // The latch must exist before requestMtu, because onMtuChanged may run on another
            // thread before this thread reaches await.
            latch = new CountDownLatch(1);
            GLCommDebug.debug(TAG, "requestMtu....");
            if(gatt.requestMtu(maxMtu))
            {
                GLCommDebug.debug(TAG,"requestMtu success");
                try
                {
                    // Waits at most 5 s. The await result is ignored, so on timeout the payload
                    // stays 20 unless a late callback changes it.
                    latch.await(5000, TimeUnit.MILLISECONDS);
                }
                catch(Exception e)
                {
                    //empty
                }
                latch = null;
            }
            else
            {
                GLCommDebug.warn(TAG, "requestMtu fail");
            }
        }
        else
        {
            mtu = 20;
        }

        GLCommDebug.debug(TAG, "final mMtu=" + mtu);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                GLCommDebug.debug(TAG, "<<<Connected to GATT server.");
                GLCommDebug.debug(TAG, "Attempting to start service discovery.");

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                GLCommDebug.debug(TAG, "<<<Disconnected from GATT server.");
                // Without autoConnect, a remote drop clears the GATT, device and characteristics
                // through disconnect(), so isConnected() then reports false.
                if(autoConnect==false)
                {
                    disconnect();
                }
                else
                {
                    // From API 23 the LE transport is forced, so a dual-mode device is not reached
                    // over classic Bluetooth.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        BluetoothLeComm.this.gatt = device.connectGatt(context, false, gattCallback, android.bluetooth.BluetoothDevice.TRANSPORT_LE);
                    else
                        BluetoothLeComm.this.gatt = device.connectGatt(context, false, gattCallback);
                }
            } else if(newState == BluetoothProfile.STATE_DISCONNECTING) {
                GLCommDebug.debug(TAG, "<<<Disconnecting from GATT server.");
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                GLCommDebug.debug(TAG,"<<<onServicesDiscovered");
                // The characteristics are chosen here, before the latch is released below, so
                // connect() sees them when it resumes.
                discoverCharacteristics(gatt);
            } else {
                GLCommDebug.warn(TAG, "onServicesDiscovered received: " + status);
            }
            // With autoConnect, no caller is waiting on the latch. The MTU exchange and
            // notification setup run on a new thread so the callback thread is not blocked by
            // their waits.
            if(autoConnect==true)
            {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GLCommDebug.debug(TAG,"auto connect...");
                        negotiateMtu();
                        if (!setupCharacteristics()) {
                            device = null;
                            BluetoothLeComm.this.gatt = null;
                        }
                        if (!isConnected()) {
                            device = null;
                            BluetoothLeComm.this.gatt = null;
                        }
                        GLCommDebug.debug(TAG,"auto-connect success");
                    }
                });
                t.start();
            }
            else
            {
                // Releases connect() even when discovery failed. In that case sendCharacteristic
                // stays null, and setupCharacteristics makes connect() throw.
                if(latch!=null)
                    latch.countDown();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Only notifications from the chosen receive characteristic are buffered; others are
            // ignored.
            if (characteristic.equals(recvCharacteristic)) {
                byte[] bytesRecved = characteristic.getValue();
                int bytesrecvedLen = bytesRecved.length;
                GLCommDebug.debug(TAG, " bytesrecvedLen= " + bytesrecvedLen);
                GLCommDebug.debug(TAG, " bytesRecved= " + Convert.getInstance().bcdToStr(characteristic.getValue()));
                // write returns how many bytes fit in the ring. A short count means the remainder
                // of this notification is lost.
                int ret = recvBuffer2.write(bytesRecved, bytesrecvedLen);
                if (ret != bytesrecvedLen) {
                    GLCommDebug.warn(TAG, "recv buffer don't have enough space");
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful write of the send characteristic releases send(). A failed write
            // leaves send() to wait until its send timeout.
            if (BluetoothGatt.GATT_SUCCESS == status && characteristic == sendCharacteristic) {
                GLCommDebug.debug(TAG, "onCharacteristicWrite len=" + characteristic.getValue().length);
                GLCommDebug.debug(TAG, "onCharacteristicWrite data=" + Convert.getInstance().bcdToStr(characteristic.getValue()));
                if(latch!=null)
                    latch.countDown();
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            GLCommDebug.debug(TAG, "<<<onReliableWriteCompleted");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if(latch!=null)
                    latch.countDown();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // On a successful MTU exchange, 3 bytes are kept back for the ATT header. For example,
            // a granted 512 gives 509-byte chunks. The latch is released either way so
            // negotiateMtu does not wait the full 5 s.
            if(status == BluetoothGatt.GATT_SUCCESS )
            {
                GLCommDebug.debug(TAG,"onMtuChanged mtu = " +mtu);
                BluetoothLeComm.this.mtu = mtu-3;
            }
            if(latch!=null)
                latch.countDown();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Releases setupCharacteristics, which waits for each descriptor write in turn.
            if(latch!=null)
                latch.countDown();
        }
    };

    /**
     * Finishes a connection after discovery. It fixes the send write type, then turns on
     * notifications for the receive characteristic. It returns false if either characteristic is
     * missing, and the caller then drops the link.
     */
    private boolean setupCharacteristics() {
        if (sendCharacteristic == null) {
            GLCommDebug.error(TAG, "send uuid not found");
            return false;
        }
        characteristicProperties = sendCharacteristic.getProperties();
        sendCharacteristic.setWriteType(writeType);
        SystemClock.sleep(200);

        if (recvCharacteristic != null) {
            gatt.setCharacteristicNotification(recvCharacteristic, true);
            // Every descriptor of the receive characteristic is written with the
            // notification-enable value, one at a time.
            for (BluetoothGattDescriptor descriptor : recvCharacteristic.getDescriptors()){
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // A fresh latch for each descriptor, because Android's GATT client accepts only
                // one outstanding request. Starting the next write before the callback would make
                // writeDescriptor return false.
                latch = new CountDownLatch(1);
                if (gatt.writeDescriptor(descriptor)) {
                    try {
                        // The wait uses the connect timeout. A timeout or interrupt is not treated
                        // as an error, and the loop moves on to the next descriptor.
                        latch.await(this.getConnectTimeout(), TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        //empty
                    }
                }
                latch = null;
            }
        } else {
            GLCommDebug.error(TAG, "recv uuid not found");
            return false;
        }
        return true;
    }

    /**
     * Reports whether the platform declares the Bluetooth LE feature. Nothing else about the
     * adapter is checked.
     */
    static boolean isBleSupported(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            GLCommDebug.warn(TAG,"the system unsupport bluetooth_le");
            return false;
        }

        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @throws CommException
     */
    @Override
    public synchronized void connect() throws CommException {
        // Blocking sequence: open GATT, wait for discovery, negotiate MTU, enable notifications,
        // then confirm the link. Any failure clears the device and GATT and throws CommException
        // code 1.
        GLCommDebug.debug(TAG, ">>>connect");
        if (bluetoothAdapter2 == null || bluetoothId == null) {
            GLCommDebug.warn(TAG, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(1, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }

        GLCommDebug.debug(TAG, "bt id to be connected is: " + bluetoothId);

        // Already connected to the device, nothing to do.
        if (device != null && bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothGatt.STATE_CONNECTED) {
            GLCommDebug.debug(TAG, "has connected");
            return;
        }
        // Old characteristics are cleared so discoverCharacteristics, which only fills null slots,
        // chooses fresh ones for this connection.
        device = null;
        gatt = null;
        recvCharacteristic = null;
        sendCharacteristic = null;

        device = bluetoothAdapter2.getRemoteDevice(bluetoothId);
        if (device == null) {
            GLCommDebug.debug(TAG, "Device not found.  Unable to connect.");
            throw new CommException(1, "Device not found.  Unable to connect");
        }

        // Only LE or dual-mode devices can host GATT. An unknown or classic-only device is
        // rejected before connectGatt is tried.
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE && device.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
            GLCommDebug.debug(TAG, "Device type is not ble or dual");
            throw new CommException(1, "Device type is not ble or dual, Unable to connect");
        }

        GLCommDebug.debug(TAG, "Trying to create a new connection");
        GLCommDebug.debug(TAG,"currentapiVersion="+android.os.Build.VERSION.SDK_INT);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            this.gatt = device.connectGatt(context, false, gattCallback, android.bluetooth.BluetoothDevice.TRANSPORT_LE);
        else
            this.gatt = device.connectGatt(context, false, gattCallback);
        if(autoConnect==true)
        {
            GLCommDebug.debug(TAG,"auto connect,just return");
            return;
        }
        // Counted down by onServicesDiscovered. It is created after connectGatt, so it relies on
        // discovery finishing after this assignment.
        latch = new CountDownLatch(1);

        boolean timeout = true;
        try
        {
            // await returns true when the latch reached zero and false when the time ran out. So
            // here "timeout" is true on success.
            timeout = latch.await(this.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            this.device = null;
            this.gatt=null;
            latch = null;
            GLCommDebug.warn(TAG, "connect await interrupted!");
            throw new CommException(1, "connect await interrupted");
        }
        latch = null;
        if(timeout == false)
        {
            GLCommDebug.error(TAG, "connection timeout!");
            this.device = null;
            // close() releases the client slot of the failed attempt. Only nulling the field would
            // leave it open.
            if (this.gatt != null) this.gatt.close();
            this.gatt=null;
            throw new CommException(1, "connection timeout");
        }

        this.negotiateMtu();
        // Even with both characteristics in place, the link may have dropped during setup. The
        // state check is therefore done again before reporting success.
        if (!setupCharacteristics()) {
            this.device=null;
            if (this.gatt != null) this.gatt.close();
            this.gatt=null;
            throw new CommException(1, "connect error");
        }
        else if(!this.isConnected())
        {
            this.device=null;
            if (this.gatt != null) this.gatt.close();
            this.gatt=null;
            throw new CommException(1, "not connected");
        }

        GLCommDebug.debug(TAG, "connect success");
    }

    @Override
    public IComm.EConnectStatus getConnectStatus() {
        GLCommDebug.debug(TAG, ">>>getConnectStatus");
        if(this.isConnected())
        {
            return EConnectStatus.CONNECTED;
        }
        else
        {
            return EConnectStatus.DISCONNECTED;
        }
    }

    /**
     * Asks BluetoothManager for the live GATT state of the stored device instead of trusting the
     * fields. A null device always counts as disconnected.
     */
    synchronized private boolean isConnected()
    {
        if(device !=null && bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothGatt.STATE_CONNECTED)
        {
            GLCommDebug.debug(TAG, "isConnected ? - connected");
            return true;
        }
        else
        {
            GLCommDebug.debug(TAG, "isConnected ? - disconnected");
            return false;
        }
    }

    @Override
    public void disconnect() {
        GLCommDebug.debug(TAG, ">>>disconnect");
        // Returns early when nothing is open, which also makes repeated calls harmless.
        if (bluetoothManager == null || bluetoothAdapter2 == null || device == null || gatt == null) {
            GLCommDebug.warn(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // Set before taking the lock so a recv() that holds the monitor leaves its loop and
        // releases it. Otherwise this method would wait for recv's whole timeout.
        recvCancelled = true;

        synchronized (this) {
            // Checked again under the lock, since another thread may have closed the link after
            // the unlocked check.
            if (gatt == null) {
                return;
            }
            gatt.disconnect();
            gatt.close();
            gatt = null;
            sendCharacteristic = null;
            recvCharacteristic = null;
            device = null;
        }
    }

    /**
     * Sends data to the remote Bluetooth device. Note that if the connection has
     * not been established, this method will throws exception. But note that the connection state may not be real-time consistent, in other word, it's still possible send fail
     * although this method can't detect.
     *
     * @param data data that will be sent
     * @throws CommException
     */
    @Override
    public synchronized void send(byte[] data) throws CommException {
        GLCommDebug.debug(TAG, ">>>send");
        if (bluetoothAdapter2 == null || bluetoothId == null) {
            GLCommDebug.error(TAG, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(2, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }

        if (data == null || data.length == 0) {
            GLCommDebug.debug(TAG, "no data, noting to do");
            return;
        }

         // State is checked once, before the loop. A drop during the loop shows up as a write
         // failure or a send timeout.
         if(!this.isConnected())
         {
             GLCommDebug.error(TAG, "not connected");
             throw new CommException(2, "not connected");
         }

        int offset = 0;
        // Sends data in chunks of at most mtu bytes, each waiting for its write callback. For
        // example, 50 bytes with mtu 20 go out as 20, 20 and 10. At offset 40, 40+20 is not below
        // 50, so the last chunk takes the remaining 10.
        while (offset < data.length) { //loop to send blocks

            int sendLen;
            if (offset + mtu < data.length)
                sendLen = mtu;
            else
                sendLen = data.length - offset;

            byte[] send_bytes = new byte[sendLen];
            System.arraycopy(data, offset, send_bytes, 0, sendLen);

            sendCharacteristic.setValue(send_bytes);
            // Created before writeCharacteristic so onCharacteristicWrite cannot fire before a
            // latch exists.
            latch = new CountDownLatch(1);
            if(gatt.writeCharacteristic(sendCharacteristic)==false)
            {
                GLCommDebug.error(TAG, "writeCharacteristic return false");
                latch = null;
                throw new CommException(2, "send error");
            }

            // The offset moves on before the wait, so a timeout exception leaves no record of how
            // much was sent.
            offset += sendLen;

            GLCommDebug.debug(TAG, "offset = " + offset);
            boolean timeout = true;
            try
            {
                timeout = latch.await(this.getSendTimeout(), TimeUnit.MILLISECONDS);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                GLCommDebug.warn(TAG, "send await interrupted!");
                latch = null;
                throw new CommException(2, "send await interrupted!");
            }
            latch = null;
            if(timeout == false)
            {
                GLCommDebug.error(TAG, "send timeout");
                // A send timeout throws code 1. A rejected write or an interrupted wait throws
                // code 2.
                throw new CommException(1,"send timeout");
            }
        }
    }

    /**
     * Receives data from the remote Bluetooth device
     *
     * @param expLen the expected length
     * @return the data received
     * @throws CommException
     */
    @Override
    public synchronized byte[] recv(int expLen) throws CommException {
        GLCommDebug.debug(TAG, ">>>recv");
        if (bluetoothAdapter2 == null || bluetoothId == null) {
            GLCommDebug.error(TAG, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(3, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }
        if(!this.isConnected())
        {
            GLCommDebug.error(TAG, "not connected");
            throw new CommException(3,"not connected");
        }

        // A zero or negative length returns an empty array without touching the buffer.
        if (expLen <= 0)
            return new byte[0];

        byte[] buf = new byte[expLen];

        try {
            int totalLen = 0;
            // recvTimeout comes from the base class. The deadline covers the whole call, not each
            // read.
            long end = System.currentTimeMillis() + recvTimeout;
            // The flag is cleared on entry, so only a cancel that arrives while the loop runs
            // stops this call.
            recvCancelled = false;
            // Busy-polls the ring buffer, yielding between reads, until expLen bytes arrive or the
            // deadline passes. If time runs out, the shorter result is returned instead of an
            // exception.
            while (totalLen < expLen && System.currentTimeMillis() < end) {
                if (recvCancelled) {
                    GLCommDebug.warn(TAG, "recv terminated! currently recved " + totalLen);
                    // Code 7 marks a cancelled receive. The CommException catch below rethrows it
                    // unchanged instead of wrapping it as code 3.
                    throw new CommException(7);
                }
                int cLen = recvBuffer2.read(buf, totalLen, (expLen - totalLen));
                totalLen += cLen;
                Thread.yield();
            }

            if (totalLen == 0)
                GLCommDebug.warn(TAG, "recv nothing");

            byte[] ret = new byte[totalLen];
            System.arraycopy(buf, 0, ret, 0, totalLen);
            return ret;
        } catch (CommException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(3, e.getMessage());
        }
    }

    @Override
    public void reset() {
        GLCommDebug.debug(TAG, ">>>reset");
        // As in disconnect, the flag is set outside the lock so a blocked recv() returns and the
        // buffer can then be cleared under the monitor.
        recvCancelled = true;
        synchronized (this) {
            if (recvBuffer2 != null)
                recvBuffer2.reset();
        }
    }

    /**
     * Cancels bluetooth receiving data. When calling this method, And in the mean time, the other thread is blocked in recv(),
     * the thread blocked in recv() will throw exception.
     */
    @Override
    public void cancelRecv() {
        GLCommDebug.debug(TAG, ">>>cancelRecv");
        // Not synchronized on purpose. A recv() in progress holds the monitor, so a locked method
        // could not reach it.
        recvCancelled = true;
    }

    @Override
    public synchronized void setBleWriteType(ICommBt.WriteType wType) {
        // Stores the choice for later connections and applies it at once to the current send
        // characteristic, if there is one. Other enum values are ignored.
        switch (wType) {
            case WRITE_TYPE_NO_RESPONSE:
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                if (sendCharacteristic != null)
                    sendCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                break;
            case WRITE_TYPE_DEFAULT:
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
                if (sendCharacteristic != null)
                    sendCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            default:
                break;
        }
    }

    @Override
    public int getBleWriteTypeSupported() {
        // Bit 1 means write-with-response is supported and bit 2 means write-without-response. For
        // example, properties 0x0C give 3, and 0x08 alone gives 1.
        int ret = 0;
        if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)//0X08
            ret |= 1;
        if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)//0X04
            ret |= 2;
        return ret;
    }

    /**
     * Finds recv char and send char from the gatt
     *
     * @param gatt gatt to search
     */
    private void discoverCharacteristics(BluetoothGatt gatt) {
        // Walks the services in order. For each role it keeps the first characteristic that fits,
        // and stops after a service once both slots are filled.
        for (BluetoothGattService gattService : gatt.getServices()) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {

                int characterProperties = gattCharacteristic.getProperties();
                GLCommDebug.debug(TAG,"gattCharacteristic properties = 0X" + Integer.toHexString(characterProperties));
                // Only a characteristic whose property mask exactly equals one of the four listed
                // values is taken for receiving. A mask with any extra bit does not match.
                if (recvCharacteristic == null && (gattCharacteristic.getProperties() == 16 || gattCharacteristic.getProperties() == 48 ||gattCharacteristic.getProperties() == 0X12 || gattCharacteristic.getProperties() == 0X31)) {
                    recvCharacteristic = gattCharacteristic;
                    GLCommDebug.debug(TAG, "mCharacteristicRecv uuid: " + recvCharacteristic.getUuid().toString());
                    GLCommDebug.debug(TAG,"mCharacteristicRecv properties = 0X" + Integer.toHexString(characterProperties));
                    GLCommDebug.debug(TAG, "found character uuid recv");
                    // One characteristic cannot fill both roles, because after it is taken for
                    // receiving the send check is skipped.
                    continue;
                }

                // The send side must match exactly 8, 4 or 0x0C. Those are write only,
                // write-without-response only, or both, as the bit notes in
                // getBleWriteTypeSupported show.
                if (sendCharacteristic == null && (gattCharacteristic.getProperties() == 8 || gattCharacteristic.getProperties() == 4 || gattCharacteristic.getProperties() == 0X0C)) {
                    sendCharacteristic = gattCharacteristic;
                    GLCommDebug.debug(TAG, "mCharacteristicSend uuid: " + sendCharacteristic.getUuid().toString());
                    GLCommDebug.debug(TAG,"mCharacteristicSend properties = 0X" + Integer.toHexString(characterProperties));
                    GLCommDebug.debug(TAG, "found character uuid send");
                }
            }

            if (sendCharacteristic != null && recvCharacteristic != null)
                break;
        }
    }

    @Override
    public synchronized byte[] recvNonBlocking() throws CommException {
        GLCommDebug.debug(TAG, ">>>recvNonBlocking");
        if (bluetoothAdapter2 == null || bluetoothId == null) {
            GLCommDebug.error(TAG, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(3, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }
        if(!this.isConnected())
        {
            GLCommDebug.error(TAG, "not connected");
            throw new CommException(3,"not connected");
        }

        if(recvBuffer2!=null)
        {
            // Returns the buffer's no-argument read at once, with no timeout or cancel check. It
            // runs under the same monitor as recv, so it waits while a blocking recv is in
            // progress.
            return recvBuffer2.read();
        }
        else
        {
            return new byte[0];
        }
    }
}
