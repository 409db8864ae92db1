/*
 * Serves one connected BLE client from the GATT server side. Bytes from the client are passed to
 * append and queued in receiveBuffer, and send pushes outgoing bytes to the client as
 * characteristic notifications in payload-sized chunks. recv waits until enough unread bytes are
 * queued or the receive timeout passes; readData then copies from readOffset and advances it, and
 * append drops the buffer once it has been fully read. The constructor also opens a GATT client
 * connection to the device, which disconnect closes along with cancelling the server-side
 * connection. The volatile flags clientDisconnected and recvCancelled, set from other threads,
 * make pending calls throw.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Context;
import android.os.Build;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

class BleServerConnection extends BaseComm{

  /**
   * Growth step and initial size of the read buffer when no length is requested.
   */
  private final int chunkSize = 1024;

  private final BluetoothGattServer gattServer;
  private final BluetoothDevice device;
  private final BluetoothGattCharacteristic characteristic;
  private final BluetoothGatt gatt;

  private final int maxPayloadSize = 127;
  private final ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
  /**
   * Count of bytes at the front of receiveBuffer already returned to callers; readData and append
   * change it under the receiveBuffer lock.
   */
  private long readOffset = 0;
  /**
   * Notification chunk size used by send; it stays 127 until onUpdateMTU lowers it.
   */
  private int payloadSize = 127;
  private volatile boolean recvCancelled = false;

  private volatile boolean clientDisconnected;

  public BleServerConnection(Context context, BluetoothGattServer gattServer, BluetoothDevice device , BluetoothGattCharacteristic characteristic) {
    this.gattServer = gattServer;
    this.device = device;
    this.characteristic = characteristic;
    this.gatt = createGatt(context);
    gatt.connect();
  }

  private byte[] readData(int expLen) throws CommException {
    byte[] recvBuffer;
    if(clientDisconnected){
      GLCommDebug.error("BleServer", "CommBleConnection client disconnect");
      throw new CommException(4, "client disconnect");
    }
    // if expLen > 0, need to read expLen; else read all what received, and whatever we have, return OK
    boolean isSizeFixed = expLen > 0;
    int readLen;
    // A fixed request of 10 bytes allocates 10 and reads at most 10; otherwise reading starts with
    // 1024 and grows.
    if(isSizeFixed) {
      recvBuffer = new byte[expLen];
      readLen = expLen;
    }else {
      recvBuffer = new byte[chunkSize];
      readLen = chunkSize;
    }

    int intCounter = 0;
    int shortCounter = 0;
    // Reading a snapshot under the lock keeps append from changing the buffer or readOffset
    // mid-read.
    synchronized (receiveBuffer) {
    InputStream istrm = new ByteArrayInputStream(receiveBuffer.toByteArray());
    try {
      istrm.skip(readOffset);
      // A short or final read ends the loop. With 2500 unread bytes and no length, it reads 1024,
      // grows to 2048, reads 1024, grows to 3072, then reads 452 and stops. An empty stream
      // returns -1, so intCounter stays 0.
      while (((shortCounter = istrm.read(recvBuffer, intCounter, readLen)) != -1)) {
        intCounter += shortCounter;
        if (shortCounter < readLen) {
          break;
        }
        if (isSizeFixed)
          break;
        else {
          recvBuffer = Arrays.copyOf(recvBuffer, recvBuffer.length + chunkSize);
        }
      }
    }catch(IOException e){
      e.printStackTrace();
      throw new CommException(3);
    } finally {
      // here we call "close" though it is unnecessary for a byte array stream
      try {
        istrm.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Only the bytes actually returned are marked as consumed.
    readOffset += intCounter;
    }

    // Trims the unused tail, so a request for 10 bytes with 6 available returns 6.
    return Arrays.copyOf(recvBuffer, intCounter);
  }

  // data from client
  public void append(byte[] data) throws IOException{
    synchronized (receiveBuffer) {
      // Resetting only when everything has been read keeps unread bytes at the offsets readOffset
      // expects.
      if (readOffset == receiveBuffer.size()) { // prev data has been read completely
        receiveBuffer.reset();
        readOffset = 0;
      }
      receiveBuffer.write(data);
      receiveBuffer.flush();
    }
  }

  // When mtu updated, limit payloadSize to it, at most maxPayloadSize
  public void onUpdateMTU(int mtu) {
    // An MTU of 23 gives 23-byte chunks, while an MTU of 512 is capped at 127.
    if(mtu < maxPayloadSize){
      payloadSize = mtu;
    }else {
      payloadSize = maxPayloadSize;
    }
  }

  /**
   * create GATT for send data to client
   */
  private  BluetoothGatt createGatt(Context context) {
    BluetoothGatt tmpGatt;

    // The callback overrides nothing, so connection events on this GATT are ignored.
    BluetoothGattCallback gattCb = new BluetoothGattCallback() {
    };

    /*
    connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport)
    This is added in API level 23
    */
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      tmpGatt = device.connectGatt(context, false, gattCb, BluetoothDevice.TRANSPORT_LE);
    } else { // below API level 23, connectGatt has no "transport" parameter
      try {
        // Looks up the four-argument connectGatt by reflection, together with the TRANSPORT_LE
        // value below.
        Method m = device.getClass().getDeclaredMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
        m.setAccessible(true);

        /*
          public static final int TRANSPORT_LE = 2;
          Indicates a GATT client should use LE connection if possible for dual-mode remote device
         */
        final String transportLeStr = "TRANSPORT_LE";
        Integer transport = device.getClass().getDeclaredField(transportLeStr).getInt(null);

        // TRANSPORT_LE (int) is hidden in API lower than level 23, so use reflection
        tmpGatt = (BluetoothGatt) m.invoke(device, context, false, gattCb, transport);
      }
      catch (Exception e) {
        // On any reflection failure, falls back to the three-argument call, which lets the system
        // pick the transport.
        tmpGatt = device.connectGatt(context, false, gattCb);
      }
    }

    return tmpGatt;
  }

  /**
   * Does nothing, since the connection already exists when the object is built.
   */
  @Override
  public synchronized void connect() throws CommException {
  }

  @Override
  public IComm.EConnectStatus getConnectStatus() {
    GLCommDebug.debug("BleServer", ">>>getConnectStatus");
    // The status comes only from the flag set in disconnect.
    return clientDisconnected ? IComm.EConnectStatus.DISCONNECTED : IComm.EConnectStatus.CONNECTED;
  }

  @Override
  // data is sent as notifications in chunks of payloadSize, without waiting for the client to confirm them
  public synchronized void send(byte[] data) throws CommException {
    GLCommDebug.debug("BleServer", ">>>send");

    if(clientDisconnected){
      GLCommDebug.error("BleServer", "client disconnect");
      throw new CommException(4, "client disconnect");
    }

    // Null or empty data sends nothing and returns normally.
    int dataLen = data == null ? 0 : data.length;
    int counter = 0;

    // With payloadSize 127, 300 bytes go out as 127, 127 and 46.
    while (counter < dataLen) {
      int tmpLen = payloadSize;
      if ((payloadSize + counter) > dataLen)
        tmpLen = dataLen - counter;

      byte[] writeData = Arrays.copyOfRange(data, counter, counter + tmpLen);
      characteristic.setValue(writeData);

      // Passing false sends a notification rather than an indication.
      boolean succ = gattServer.notifyCharacteristicChanged(device, characteristic, false);

      if(succ){
        counter += tmpLen;
      }else{
        GLCommDebug.error("BleServer","notifyCharacteristicChanged ERR_WRITE");
        // Chunks already notified stay sent, and the rest of the data is dropped.
        throw new CommException(2);
      }
    }

    return;
  }

  @Override
  public synchronized byte[] recv(int expLen) throws CommException {
    GLCommDebug.debug("BleServer", ">>>recv");

    // A negative length returns an empty array at once, without reading.
    if(expLen < 0) {
      return new byte[0];
    }

    long curTime = System.currentTimeMillis();
    recvCancelled = false;
    // This busy-waits only when a length is given. With readOffset 5 and expLen 10, it waits for
    // 15 buffered bytes.
    while (expLen > 0 && receiveBuffer.toByteArray().length < expLen + readOffset) {
      if (clientDisconnected) {
        GLCommDebug.error("BleServer", "client disconnect");
        throw new CommException(4, "client disconnect");
      }

      if (recvCancelled) {
        GLCommDebug.error("BleServer", "recv cancelled! currently recved");
        throw new CommException(7);
      }
      // break when timeout
      if (System.currentTimeMillis() >= curTime + getRecvTimeout()) {
        break;
      }
    }

    byte[] tmpData = readData(expLen);
    return (tmpData == null ? new byte[0] : tmpData);
  }

  @Override
  public synchronized byte[] recvNonBlocking() throws CommException {
    GLCommDebug.debug("BleServer", ">>>recvNonBlocking");
    // The full buffer size, including bytes already consumed, is used as the limit; an empty
    // buffer gives 0, which makes readData read everything unread.
    int totalLen = receiveBuffer.size();
    byte[] tmpData = readData(totalLen);
    return (tmpData == null ? new byte[0] : tmpData);
  }

  @Override
  public void reset() {
    GLCommDebug.debug("BleServer", ">>>reset");
    // The flag is set before taking the lock so a recv spinning inside its synchronized method
    // throws and releases the monitor.
    recvCancelled = true;
    synchronized (this){
      receiveBuffer.reset();
      readOffset = 0;
    }
  }

  @Override
  public void cancelRecv() {
    GLCommDebug.debug("BleServer", ">>>cancelRecv");
    recvCancelled = true;
  }

  @Override
  public void disconnect() throws CommException {
    GLCommDebug.debug("BleServer", ">>>disconnect");
    // Both flags are set before locking, so a send or recv holding the monitor fails and lets
    // disconnect proceed.
    clientDisconnected = true;
    recvCancelled = true;

    synchronized (this) {
      if (device != null)
        GLCommDebug.debug("BleServer", "disconnect client:" + device.getAddress());

      if (gatt != null) {
        gatt.disconnect();
        // disconnect alone does not release the GATT resources, so close it as well
        gatt.close();
      }

      if(gattServer != null) {
        gattServer.cancelConnection(device);
      }

      try {
        // Closing a ByteArrayOutputStream has no effect on later writes.
        receiveBuffer.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw new CommException(4);
      }
    }
  }

}
