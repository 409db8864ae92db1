/*
 * Runs a byte stream over a Socket that is already connected, since connect does nothing.
 * Supplying the socket starts a ReceiverThread that copies everything read into a shared
 * RingBuffer and records any read failure in recvException. recv polls that buffer until it has
 * the requested length, the receive timeout passes, or the cancelled flag is raised. send, recv
 * and recvNonBlocking hold the object lock. disconnect, reset and cancelRecv raise the flag before
 * taking the lock, so a polling recv lets go of it.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.utils.impl.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketCommClient extends BaseComm {
	private static final String TAG = SocketCommClient.class.getSimpleName();
	
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private byte[] receiveBuffer = new byte[100 * 1024]; // 100KB
	/**
	 * Volatile because other threads write it while recv spins holding the lock.
	 */
	private volatile boolean cancelled;
	
	private boolean connected = false;
	private RingBuffer ringBuffer;
	/**
	 * Set only by the receiver thread; non-null means that thread has stopped reading.
	 */
	private Exception recvException = null;
	private Context context;

	private ReceiverThread receiverThread = null;
	private ConditionVariable readyCondition;
	
	public SocketCommClient(Context context) {
		this.context = context;
	}
	
	public SocketCommClient(Context context, Socket socket) {
		this.context = context;
		setConnectedSocket(socket);
	}
	
	/**
	 * If either stream call throws, the exception is only printed, so connected stays false and no
	 * receiver starts.
	 */
	public void setConnectedSocket(Socket socket) {
		this.socket = socket;
		try {
			this.outputStream = socket.getOutputStream();
			this.inputStream = this.socket.getInputStream();
			this.connected = true;
			startReceiver();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void connect() throws CommException {}
	
	@Override
	public IComm.EConnectStatus getConnectStatus() {
		if (connected) {
			return IComm.EConnectStatus.CONNECTED;
		} else {
			return IComm.EConnectStatus.DISCONNECTED;
		}
	}
	
	@Override
	public void disconnect() throws CommException {
	    try {
            GLCommDebug.debug(TAG, ">>>disconnect");
            // Raised before taking the lock, so a recv loop that holds it throws code 7 and
            // releases it.
            cancelled = true;
            
            // shut down both directions before closing so a blocked read wakes up
            synchronized (this) {
            	
                if(connected)
                {
                    try {
                        socket.shutdownInput();
                        socket.shutdownOutput();
                    } finally {
                        // Closed in finally so the socket is released even if a shutdown call
                        // throws.
                        socket.close();
                    }
                    GLCommDebug.debug(TAG, "socket closed");
                }
              
	        }
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is dropped; the finally block still clears the fields.
            throw new CommException(4);
        } finally {
            // This runs after the lock is released. ringBuffer and receiverThread are left as they
            // are.
            socket = null;
            inputStream = null;
            outputStream = null;
            connected = false;
            GLCommDebug.debug(TAG, "close finally");
        }
	}
	
	@Override
	public synchronized void send(byte[] data) throws CommException {
		GLCommDebug.debug(TAG, ">>>send");
		
		if (!connected || outputStream == null) {
			GLCommDebug.warn(TAG, "not connected");
			throw new CommException(2);
		}
		
		// An empty or null payload is a no-op, not an error.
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
	
	@Override
	public synchronized byte[] recv(int expLen) throws CommException {
		GLCommDebug.debug(TAG, ">>>recv");
		// ringBuffer is null only if no receiver was ever started.
		if(!connected || ringBuffer == null){
			GLCommDebug.error(TAG, "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		
		// A non-positive length returns at once without waiting.
		if (expLen <= 0) {
			return new byte[0];
		}
		
		byte[] buf = new byte[expLen];
    int totalLen = 0;
				
		try {
			long timeout = getRecvTimeout();		
			long end = System.currentTimeMillis() + timeout;
			GLCommDebug.debug(TAG, "timeout " + timeout);

			// Cleared at entry, so only a cancel raised during this call stops it.
			cancelled = false;
			while  (totalLen < expLen && System.currentTimeMillis() < end){
			  if (cancelled)
			  {
			    GLCommDebug.warn(TAG, "recv cancelled! currently recved "+totalLen);
			    throw new CommException(7);
			  }
			  
				// read returns how many bytes it copied. The loop busy-polls, yielding between
				// passes, until the deadline.
				totalLen += ringBuffer.read(buf, totalLen, expLen - totalLen);
				
				Thread.yield();
				// After the receiver fails, one last read drains bytes buffered before the
				// failure. For example, with expLen 10 and 4 bytes left, the call returns those 4
				// bytes. With none left, it throws the stored exception.
				if(recvException != null){
					GLCommDebug.warn(TAG, "recv exception! try check ringbuffer again..., current total "+totalLen);
					totalLen += ringBuffer.read(buf, totalLen, expLen - totalLen);
					if(totalLen>0){
						GLCommDebug.warn(TAG, totalLen+"bytes in ringbuffer, return data");
						break;
					}else{
						GLCommDebug.error(TAG, "nothing in ringbuffer, throw exception");
						throw recvException;
					}
				}
			}
			
			// A timeout with no data returns an empty array rather than throwing.
			if(totalLen == 0){
				GLCommDebug.warn(TAG, "recv nothing");
			}
			
			int len = totalLen;
			// The result is trimmed to the bytes actually received.
			byte[] ret = new byte[len];
			System.arraycopy(buf, 0, ret, 0, len);

			return ret;
		} catch (CommException ce) {
		  ce.printStackTrace();
		  // Code 7 (cancel) passes through unchanged. Any other failure becomes code 3 carrying
		  // the cause of the caught exception, not the exception itself.
		  if (ce.getErrCode() == 7)
		  {
		    throw ce;
		  }
			throw new CommException(3, ce.getCause());
		} catch (Exception e) {
      e.printStackTrace();
			throw new CommException(3, e.getCause());
		}
	}

	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		GLCommDebug.debug(TAG, ">>>recvNonBlocking");
		if(!connected || ringBuffer == null){
			GLCommDebug.error(TAG, "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		
		if(ringBuffer != null){
			// Returns everything buffered. A stopped receiver yields an empty array here rather
			// than an error.
			return ringBuffer.read();
		}
		return new byte[0];
	}
	
	@Override
	public void reset() {
		GLCommDebug.debug(TAG, ">>>reset");
		// Stops a running recv with code 7 first, then empties the buffer under the lock.
		cancelled = true;
		
		synchronized (this) {
			if (ringBuffer != null) {
				ringBuffer.reset();
			}
		}
		
	}
	
	@Override
	public void cancelRecv() {
		GLCommDebug.debug(TAG, ">>>cancelRecv");
		// Only the flag is set, so a running recv notices it on its next loop pass.
		cancelled = true;
	}
	
	
	/**
	 * Creating the thread replaces the shared ring buffer with a new 10 KB one, discarding bytes
	 * from any earlier receiver.
	 */
	class ReceiverThread extends Thread{
		private byte[] readBuffer = new byte[10240];
		
		public ReceiverThread(){
			ringBuffer = new RingBuffer(10 * 1024);
		}
		
		@Override
		public void run(){
			Looper.prepare();
			
			try{
				if(readyCondition != null){
					// Releases startReceiver, which waits on this condition.
					readyCondition.open();
				}
				while (true) {
					int len = inputStream.read(readBuffer);
					if(len < 0){
						// End of stream (-1) is turned into an IOException so it is recorded like
						// any read failure.
						throw new IOException("input stream read error: " + len);
					}
					ringBuffer.write(readBuffer, len);
					Thread.yield();
				}
			}catch (Exception e) {
				e.printStackTrace();
				// The thread ends after this, leaving buffered bytes for recv to drain.
				recvException = e;
				readBuffer = null;
			}
		}
	}
	
	/**
	 * A failed receiver is forgotten so a new one is created; a live one is kept. The wait is at
	 * most 2000 ms, and it proceeds even if the thread has not signalled.
	 */
	private void startReceiver() {
		if (recvException != null) {
			receiverThread = null;
			recvException = null;
        }
		
		if (receiverThread == null) {
		    readyCondition = new ConditionVariable();
		    receiverThread = new ReceiverThread();
		    receiverThread.start();

		    readyCondition.block(2000); // wait for ReceiverThread to startup
		}
	}

}
