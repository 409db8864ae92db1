/*
 * Opens and runs one Bluetooth SPP link to the device at the given MAC address. connect() pairs
 * first when the device is unbonded, waiting on bond-state broadcasts through bondLock. It then
 * tries secure and insecure RFCOMM sockets until connectTimeout runs out, while a timer closes any
 * socket still stuck in connect. Once connected, a background thread copies the socket's input
 * into a ring buffer that recv and recvNonBlocking drain, and a receiver for ACL-disconnect and
 * adapter-off broadcasts calls disconnect. The volatile recvCancelled flag lets disconnect, reset
 * and cancelRecv stop a blocked recv from another thread.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.utils.impl.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 
 * Bluetooth communication over SPP (RFCOMM).
 *
 */
class BluetoothComm extends BaseComm implements ICommBt{
	private final static String TAG = BluetoothComm.class.getSimpleName();
	
	//last connected mac address
	private String lastConnectedAddr = null;
	//current connecting mac address
	private String connectingAddr = null;
	private BluetoothDevice remoteDevice = null;

	//predefined UUID for SPP(Serial Port Profile) to establish RFCOMM connection
	private UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket socket = null;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Set only after socket.connect() returns; the timeout task reads it from the timer thread to
	 * decide whether to close a socket that is still connecting.
	 */
	private volatile boolean socketConnected = false;
	/**
	 * Created by checkResult and cancelled after the connect loop, so the timeout task cannot fire
	 * once connect has finished with it.
	 */
	private volatile Timer timeoutTimer = null;

	private String macAddress;
	private Context context;
	
	private BluetoothAdapter bluetoothAdapter = null;
	private String pinCode = "0000";
	/**
	 * Lets connect block until bondReceiver reports a final bond state, either bonded or none.
	 */
	private BondStateLock bondLock = new BondStateLock();
	/**
	 * Set by connect and cleared by disconnect under the object lock; getConnectStatus reads it
	 * without the lock.
	 */
	private boolean connected = false;
	
	public BluetoothComm(Context context, String bluetoothIdentifier) {
		this.context = context;
		this.macAddress = bluetoothIdentifier;
	}
	
	@Override
	public synchronized void connect() throws CommException {
		GLCommDebug.debug(TAG, ">>>connect");
		// Reconnecting to the address already linked is a no-op; a different address first tears
		// down the old link, and any failure there is ignored.
		if (connected && macAddress.equals(lastConnectedAddr)) {
			return;
		} else if (connected) {
			GLCommDebug.debug(TAG, (lastConnectedAddr + "-->" + macAddress + ", close previous link with: " + lastConnectedAddr));
			try {
				disconnect();
			} catch (Exception e) {
				//ignore
				GLCommDebug.debug(TAG, "ignoring disconnect exception!");
			}
		}

		try {
			GLCommDebug.debug(TAG, ("connecting bt mac :" + macAddress));
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter==null) {
				throw new IOException("No bluetooth available!");
			}
			if (!bluetoothAdapter.isEnabled()) {
				// Cleared before the throw, so the disconnect in the catch below skips
				// cancelDiscovery.
				bluetoothAdapter = null;
				throw new IOException("bluttooth is not enabled!");
			}
			remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
			
			// Discovery slows RFCOMM connects, so it is stopped before pairing or connecting.
			bluetoothAdapter.cancelDiscovery();
			IntentFilter filter = new IntentFilter();
			//not bonded, do pairing stuff
			if ((remoteDevice.getBondState() == BluetoothDevice.BOND_NONE)) {			
				final int MAX_BOND_TRY_COUNTS = 3;
				int tryCounts = 0;
								
				// register pairing receiver
				filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);				
				filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
				context.registerReceiver(bondReceiver, filter);

				GLCommDebug.debug(TAG, "try bond...");
				// With tryCounts starting at 0 and a post-increment test against 3, the body runs
				// at most four times (tryCounts 1 to 4); an attempt that throws or does not start
				// sleeps 1 s and retries without waiting for a broadcast.
				while (tryCounts++ <= MAX_BOND_TRY_COUNTS) {
					// Re-arms the lock so that waitForResult blocks until this attempt's broadcast
					// arrives.
					bondLock.setResultUnKnown();
					
					boolean started = false;
					try {
						started = bondDevice(macAddress,pinCode);
					} catch (Exception e){
						e.printStackTrace();
						SystemClock.sleep(1000);						
						continue;
					}
					if(!started) {
						SystemClock.sleep(1000);
						continue;
					}
			
					try{
						GLCommDebug.debug(TAG, ("waiting for bond result...."));
						// Waits up to 60 s for bondReceiver to report BOND_NONE or BOND_BONDED; an
						// interrupt just falls through to the state check.
						bondLock.waitForResult(60*1000, remoteDevice);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					// A device still in BOND_BONDING goes round the loop again without the 1 s
					// sleep.
					if(remoteDevice.getBondState()==BluetoothDevice.BOND_BONDED) {
						//paired
						break;
					} else if (remoteDevice.getBondState()==BluetoothDevice.BOND_NONE){
						GLCommDebug.warn(TAG, ("bt bond none,try again : "+tryCounts));
						SystemClock.sleep(1000);						
					} 
				}
				//pairing finished, throw Exception if not bonded
				GLCommDebug.debug(TAG, ("waked up..."));
				// The pairing receiver is removed here; the same receiver object is registered
				// again with link-state actions after the socket connects.
				context.unregisterReceiver(bondReceiver);
				if(remoteDevice.getBondState()!=BluetoothDevice.BOND_BONDED){
					GLCommDebug.warn(TAG, ("bt not bonded"));
					bluetoothAdapter = null;
					remoteDevice = null;
					throw new IOException("bluetooth not bonded");		
				} 
				//paired, sleep a while
				SystemClock.sleep(5000);
			}
			// Compared by bondReceiver with the address of an ACL disconnect, alongside
			// lastConnectedAddr; cleared again after the loop.
			connectingAddr = macAddress;
			int tryCntOfCreateRfcommSocket = 0;
			//use SPP(Serial Port Profile) to connect
			checkResult();
			// Each pass tries a secure RFCOMM socket, then an insecure one if more than 3 s
			// remain; with 3 s or less left it sleeps out the rest and stops. Example: with
			// connectTimeout 10000, a secure failure at 4000 ms leaves 6000 ms, so the insecure
			// socket is tried; if that fails at 9000 ms, the remaining 1000 ms is slept and the
			// loop ends.
			for (long start = System.currentTimeMillis(), end = System
					.currentTimeMillis() + connectTimeout; start < end; start = System
					.currentTimeMillis()) {

				try {
					tryCntOfCreateRfcommSocket++;
					GLCommDebug.debug(TAG, "trying createRfcommSocketToServiceRecord : "
							+ tryCntOfCreateRfcommSocket);
					socket = remoteDevice.createRfcommSocketToServiceRecord(sppUuid);

					socket.connect();
					socketConnected = true;
 			        break;
				} catch (Exception e) {
					GLCommDebug.error(TAG, "createRfcommSocketToServiceRecord connect failed!");
					e.printStackTrace();
					socketConnected = false;
					socket = null;
				}

				// Refreshed after the failed attempt so the remaining-time checks below use the
				// current time.
				start = System.currentTimeMillis();
				if (end - start <= 0) {
					break;
				}
				if (end - start > 3000) {
					try {
						GLCommDebug.debug(TAG, "trying createInsecureRfcommSocketToServiceRecord: "
								+ tryCntOfCreateRfcommSocket);
						socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(sppUuid);
						socket.connect();
						socketConnected = true;
						GLCommDebug.debug(TAG, "createInsecureRfcommSocketToServiceRecord success");
						break;
					}catch(Exception e) {
					    GLCommDebug.error(TAG, "createInsecureRfcommSocketToServiceRecord connect failed!");
						e.printStackTrace();
						socketConnected = false;
						socket = null;
						start = System.currentTimeMillis();
						if (end - start <= 3000) {
							if (end - start > 0) {
								SystemClock.sleep(end - start);
							}
							break;
						}
					} 
				}else {
					SystemClock.sleep(end - start);
					break;
				}
			}
			//cancel timeout task
			if(timeoutTimer!=null){
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			connectingAddr = null;
			// The CommException thrown here is caught below, which runs disconnect and then throws
			// code 1 again.
			if(!socketConnected) {
				bluetoothAdapter = null;
				remoteDevice = null;
				throw new CommException(1);
			}
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			connected = true;
			lastConnectedAddr = macAddress;
			GLCommDebug.debug(TAG, "BT connected.");

			//register bluetooth connection state receiver
			filter = new IntentFilter();
			// From here the same receiver watches for link loss and adapter shutdown, either of
			// which calls disconnect.
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(bondReceiver, filter);
			
			// Starts the reader thread and blocks up to 2 s until it signals that it is running.
			startReceiveThread();
		} catch (Exception e) {
			e.printStackTrace();
			connectingAddr = null;
			GLCommDebug.error(TAG, "BT connect fail...");
			// Releases the socket and receivers; a CommException thrown by disconnect itself
			// propagates instead of code 1.
			disconnect();
			throw new CommException(1);
		}
	}
	
	/**
	 * Schedules a one-shot task after connectTimeout ms that closes a socket whose connect has not
	 * completed; connect cancels the timer once its loop ends.
	 */
	public void checkResult(){
		if(timeoutTimer==null){
			timeoutTimer = new Timer();
		}
		
		timeoutTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(socket!=null && !socketConnected){
					GLCommDebug.error(TAG, "bt socket connect timeout,socket#close");
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
		}, connectTimeout);
	}

	@Override
	public IComm.EConnectStatus getConnectStatus() {
		// Reflects only the flag set by connect and cleared by disconnect, not a live check of the
		// socket.
		if(connected){
			return IComm.EConnectStatus.CONNECTED;
		} else {
			return IComm.EConnectStatus.DISCONNECTED;
		}
	}

	@Override
	public void disconnect() throws CommException {
		GLCommDebug.debug(TAG, ">>>disconnect");
		// Set before taking the lock so that a recv looping inside the monitor sees it and exits,
		// which frees the lock disconnect needs.
		recvCancelled = true;
		synchronized (this) {
			try {
				if (bluetoothAdapter!=null) {
					bluetoothAdapter.cancelDiscovery();
				}
				if (socket != null) {
					socket.close();
					socket = null;
					GLCommDebug.debug(TAG, "bt closed");
				}
				// Unregistering a receiver that is not registered throws IllegalArgumentException;
				// swallowing it lets disconnect run whether or not connect got that far.
				if (bondReceiver != null) {
					try {
						context.unregisterReceiver(bondReceiver);
					} catch (IllegalArgumentException e) {
						//receiver not registered
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new CommException(4);
			} finally{
				inputStream = null;
				outputStream = null;
				connected = false;
				lastConnectedAddr = null;
				bluetoothAdapter = null;
				GLCommDebug.debug(TAG, "close finally");
			}
		}
	}

	@Override
	public synchronized void send(byte[] data) throws CommException {
		GLCommDebug.debug(TAG, ">>>send");
		if (!connected || outputStream == null) {
			GLCommDebug.warn(TAG, "not connected");
			throw new CommException(2);
		}
		if (data == null || data.length == 0) {
			GLCommDebug.debug(TAG, "no data, noting to do");
			return;
		}

		try {
			outputStream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(2);
		}
	}

	/**
	 * Written without the lock by disconnect, reset and cancelRecv; volatile so the recv loop sees
	 * the change.
	 */
	private volatile boolean recvCancelled;
	@Override
	public synchronized byte[] recv(int expLen) throws CommException {
		GLCommDebug.debug(TAG, ">>>recv");
		if (!connected || recvBuffer == null) {
			GLCommDebug.error(TAG, "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		if (expLen <= 0) {
			return new byte[0];
		}
		// An empty buffer triggers a restart of the reader only if the previous reader recorded an
		// error; a running reader is left alone.
		if (recvBuffer.available() == 0) {
			startReceiveThread();
		}
		
		int totalLen = 0;
		byte[] buf = new byte[expLen];
		try {
			long currentTime = getRecvTimeout();
			long endTime = System.currentTimeMillis() + currentTime;

			recvCancelled = false;
			// Polls the ring buffer until expLen bytes arrive or getRecvTimeout ms pass, and
			// returns whatever arrived; a timeout is not an error. Example: expLen 8 with 5 bytes
			// arriving before the timeout returns a 5-byte array.
			while (totalLen < expLen && System.currentTimeMillis() < endTime) {
				if (recvCancelled) {
					GLCommDebug.warn(TAG, "recv terminated! currently recved " + totalLen);
					throw new CommException(7);
				}
				// The error is read before the buffer, so bytes written just before the reader
				// failed are drained before the error is thrown.
				Exception err = recvError;
				int cLen = recvBuffer.read(buf,totalLen,expLen-totalLen);
				totalLen += cLen;
				Thread.yield();
				if (err != null && cLen == 0) {
					throw err;
				}
			}
			if (totalLen == 0) {
				GLCommDebug.warn(TAG, "recv nothing");
			}
			byte[] ret = new byte[totalLen];
			System.arraycopy(buf, 0, ret, 0, totalLen);
			return ret;
		} catch (CommException ce) {
			ce.printStackTrace();
			// Cancellation (code 7) passes through; every other failure, reader errors included,
			// becomes code 3.
			if (ce.getErrCode() == 7){
				throw ce;
			} else {
			throw new CommException(3);
		}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(3);
		}
	}
	
	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		GLCommDebug.debug(TAG, ">>>recvNonBlocking");
		if (!connected || recvBuffer == null) {
			GLCommDebug.error(TAG, "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		try{
			if (recvBuffer != null) {
				byte[] data = recvBuffer.read();
				// Buffered data is returned even after the reader failed; the error only surfaces
				// once the buffer is empty.
				if (recvError != null && data.length == 0) {
					throw new CommException(3);
				}
				return data;
			}
		} catch(Exception e){
			e.printStackTrace();
			throw new CommException(3);
		}
		
		return new byte[0];
	}
	
	@Override
	public void reset() {
		GLCommDebug.debug(TAG, ">>>reset");
		// Cancels a pending recv first so that the lock is free for clearing the buffered bytes.
		recvCancelled = true;
		synchronized (this) {
			try {
				if (recvBuffer != null) {
					recvBuffer.reset();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void cancelRecv() {
		GLCommDebug.debug(TAG, ">>>cancelRecv");
		recvCancelled = true;
	}
		
	/**
	 * Used with bond actions while pairing, and with ACL-disconnect and adapter-state actions
	 * after connecting.
	 */
	private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = ((BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));

			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					GLCommDebug.debug(TAG, "state bond_none");
					// Both final states wake connect, which then rereads the bond state itself to
					// decide.
					bondLock.setResultKnown();
					break;
				case BluetoothDevice.BOND_BONDING:
					GLCommDebug.debug(TAG, "state bonding");
					break;
				case BluetoothDevice.BOND_BONDED:
					GLCommDebug.debug(TAG, "state bonded");
					bondLock.setResultKnown();
					break;
				}
			}else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
				GLCommDebug.debug(TAG, "received paring request");
			}else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				GLCommDebug.debug(TAG, "bluetootch disconnected broadcast received for "
						+ device.getAddress());
				GLCommDebug.debug(TAG, ("btLastConnectedAddr is " + lastConnectedAddr + ", btConnectingAddr is " + connectingAddr));
				// Only a link loss for the current or the connecting address tears this link down.
				if (device.getAddress().equals(lastConnectedAddr)
						|| device.getAddress().equals(connectingAddr)) 
				{
					try {
						disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					GLCommDebug.debug(TAG, ("ignored, i'm " + lastConnectedAddr));
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				GLCommDebug.debug(TAG, "bluetooth state is changed");
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				// Disconnects as soon as the adapter starts turning off, not only once it is off.
				if (state == BluetoothAdapter.STATE_OFF
						|| state == BluetoothAdapter.STATE_TURNING_OFF) {
					GLCommDebug.error(TAG, "bluetooth is off or is turning off");
					try {
						disconnect();
					} catch (CommException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Starts pairing through BluetoothBondHelper and returns whether it started; the outcome
	 * arrives later through bondReceiver.
	 */
	private boolean bondDevice(String mac, String pin) throws Exception {
		GLCommDebug.debug(TAG, ("try to bond to " + mac));
		boolean result = BluetoothBondHelper.createBond(remoteDevice.getClass(), remoteDevice);
		if(!result) {
			GLCommDebug.error(TAG, "createBond failed");
			return false;
		}
		return true;
	}

	private Exception recvError = null;
	private RingBuffer recvBuffer;
	private SocketReceiveThread thread = null;
	
	/**
	 * A reader that recorded an error is discarded and replaced, while a live one is reused; each
	 * new thread replaces recvBuffer, dropping any unread bytes.
	 */
	private void startReceiveThread() {
		if (recvError != null) {
			thread = null;
			recvError = null;
		}
		if (thread == null) {
			readyCondition = new ConditionVariable();
			thread = new SocketReceiveThread();
			thread.start();
			// Waits up to 2 s for the thread to open the condition, and returns anyway on timeout.
			readyCondition.block(2000);
		}
	}
	
	private ConditionVariable readyCondition;
	/**
	 * Does nothing for SPP; getBleWriteTypeSupported returns 0.
	 */
	@Override
	public synchronized void setBleWriteType(ICommBt.WriteType writeType) {}

	@Override
	public int getBleWriteTypeSupported() {
		return 0;
	}

	/**
	 * Copies each socket read of up to 10240 bytes into a ring buffer of the same size, and stores
	 * the first exception, including end of stream, in recvError before exiting.
	 */
	class SocketReceiveThread extends Thread {
		private byte[] readBuffer = new byte[1024 * 10];

		public SocketReceiveThread() {
			super();
			recvBuffer = new RingBuffer(readBuffer.length);
		}

		@Override
		public void run() {
			Looper.prepare();

			try {
				if (readyCondition != null) {
					readyCondition.open();
				}
				while (true) {
					int r = inputStream.read(readBuffer);
					if (r<0) {
						throw new IOException("input stream read error: "+r);
					}
					recvBuffer.write(readBuffer, r);
				}
			} catch (Exception e) {
				(e).printStackTrace();
				recvError = e;
				readBuffer = null;
			}
		}
	}
}
