/*
 * Wraps an already connected BluetoothSocket supplied by the caller, so connect does nothing and
 * the link counts as connected as soon as its streams are obtained. Sending writes straight to the
 * socket's output stream. recv starts a background thread on demand that copies input into a ring
 * buffer, then polls that buffer until enough bytes arrive or the receive timeout passes.
 * disconnect, reset and cancelRecv set a volatile flag first, so a blocked recv releases the
 * object lock they need.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.utils.impl.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class SocketComm extends BaseComm{
	private final static String TAG = SocketComm.class.getSimpleName();
	
	/*
	 * the connected socket, set using {@link #setConnectedSocket(BluetoothSocket)}
	 */
	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean connected;
	private Context context;

	/**
	 * If either stream cannot be obtained, the exception is only printed and connected is left
	 * unchanged; from the constructor this leaves the object disconnected, so send and recv throw.
	 */
	public void setConnectedSocket(BluetoothSocket sock) {
		socket = sock;
		try {
			outputStream = sock.getOutputStream();
			inputStream = socket.getInputStream();
			connected = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SocketComm(Context context,
			BluetoothSocket socket) {
		this.context = context;
		this.setConnectedSocket(socket);
	}
	
	/**
	 * The socket arrives already connected, so there is nothing to open.
	 */
	@Override
	public synchronized void connect() throws CommException {

	}

	@Override
	public IComm.EConnectStatus getConnectStatus() {
		if(connected){
			return IComm.EConnectStatus.CONNECTED;
		} else {
			return IComm.EConnectStatus.DISCONNECTED;
		}
	}

	@Override
	public void disconnect() throws CommException {
		GLCommDebug.debug(TAG, ">>>disconnect");
		recvCancelled = true;
		synchronized (this) {
			try {
				GLCommDebug.debug(TAG, "closing...");
				// The socket is closed only when connected; the finally clears the socket and
				// streams either way, after which only setConnectedSocket can make the object
				// usable again.
				if (connected) {
					socket.close();
					GLCommDebug.debug(TAG, "socket closed");
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new CommException(4);
			} finally{
				socket = null;
				inputStream = null;
				outputStream = null;
				connected = false;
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
			return;
		}

		try {
			outputStream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(2);
		} 
	}
	
	private volatile boolean recvCancelled;
	@Override
	public synchronized byte[] recv(int expLen) throws CommException {
		GLCommDebug.debug(TAG, ">>>reccv");
		if (!connected || inputStream==null) {
			GLCommDebug.warn(TAG, "not connected");
			throw new CommException(3);
		}
		if(expLen<=0){
			return new byte[0];
		}
		// Called on every recv; it reuses a running reader and replaces a failed one only once its
		// buffered bytes are drained.
		startReceiveThread();
		
		int totalLen = 0;
		byte[] buf = new byte[expLen];
		try {
			long currentTime = getRecvTimeout();
			long endTime = System.currentTimeMillis() + currentTime;
			
			recvCancelled = false;
			while (totalLen < expLen && System.currentTimeMillis() < endTime) {
				if (recvCancelled) {
					GLCommDebug.warn(TAG, "recv cancelled! currently recved " + totalLen);
					throw new CommException(7);
				}
				// Reading the error before the buffer lets bytes that arrived before a failure be
				// returned first.
				Exception err = recvError;
				int cLen = recvBuffer.read(buf,totalLen,expLen-totalLen);
				totalLen += cLen;
				Thread.yield();
				if(err != null && cLen == 0) {
					throw err;
				}
			}
			if (totalLen == 0) {
				GLCommDebug.warn(TAG, "recv nothing");
			}
			byte[] ret = new byte[totalLen];
			System.arraycopy(buf, 0, ret, 0, totalLen);
			return ret;
		} catch(CommException ce){
			ce.printStackTrace();
			// Cancellation (code 7) passes through; all other failures become code 3.
			if(ce.getErrCode()==7){
				throw ce;
			}else {
				throw new CommException(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(3);
		}
	}

	private Exception recvError = null;
	private RingBuffer recvBuffer;
	private SocketReceiveThread receiveThread = null;
	
	private void startReceiveThread() {
		// Keeping a failed reader while bytes remain lets recv drain them and then throw the
		// stored error; the next call after that starts a fresh reader with an empty buffer.
		if(recvError != null && recvBuffer.available() == 0) {
			receiveThread = null;
			recvError = null;
		}
		if (receiveThread == null) {
			readyCondition = new ConditionVariable();
			receiveThread = new SocketReceiveThread();
			receiveThread.start();
			readyCondition.block(2000);
		}
	}
	
	private ConditionVariable readyCondition;
	/**
	 * Fills recvBuffer from the socket in chunks of up to 10240 bytes until a read fails or
	 * reaches end of stream, then records the exception in recvError.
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
			}
		}
	}
	
	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		GLCommDebug.debug(TAG, ">>>recvNonBlocking");
		if (!connected || inputStream==null) {
			GLCommDebug.warn(TAG, "not connected");
			throw new CommException(3);
		}
		
		if(recvBuffer != null){
			// Returns whatever is buffered, possibly nothing; reader errors are not reported here.
			return recvBuffer.read();
		}
		
		// Reached when recv has never started a reader.
		return new byte[0];
	}
	
	@Override
	public void reset() {
		GLCommDebug.debug(TAG, ">>>reset");
		// Cancels a pending recv first so that the lock is free for clearing the buffer.
		recvCancelled = true;
		synchronized (this) {
			if (recvBuffer != null) {
				recvBuffer.reset();
			}
		}
	}
	
	@Override
	public void cancelRecv() {
		GLCommDebug.debug(TAG, ">>>cancelRecv");
		recvCancelled = true;
	}	
}
