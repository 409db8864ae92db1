/*
 * Client-side TLS connection built on the same receiver-thread and ring-buffer design as the plain
 * socket client. connect creates an SSLSocket from a CommSslSocketFactoryExt built on the key
 * store, applies any chosen cipher suites, connects within the connect timeout and starts a
 * ReceiverThread that fills the RingBuffer. send writes directly, while recv and recvNonBlocking
 * read only from the buffer. disconnect, reset and cancelRecv raise the volatile cancelled flag
 * before taking the lock, so a polling recv releases it. getCipherSuites reports the platform
 * defaults, and setCipherSuites affects the next connect.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommSslClient;
import com.pax.gl.commhelper.ISslKeyStore;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.utils.impl.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketAddress;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class SslCommClient extends BaseComm implements ICommSslClient {
	
	private static final String TAG = SslCommClient.class.getSimpleName();
	
	private OutputStream outputStream;
	private InputStream inputStream;
	private SSLSocket sslSocket;
	
	private ISslKeyStore keyStore;
	private Context context;
	private String host;
	private int port;
	private volatile boolean cancelled;
	/**
	 * Null or empty leaves the socket's default suites in place.
	 */
	private String[] cipherSuites = null;
	
	private boolean connected = false;
	private RingBuffer ringBuffer;
	private Exception recvException = null;

	private ReceiverThread receiverThread = null;
	private ConditionVariable readyCondition;
	
	public SslCommClient(Context context, String host, int port, ISslKeyStore keystore) {
		this.context = context;
		this.host = host;
		this.port = port;
		this.keyStore = keystore;
		this.cipherSuites = null;
	}
	
	@Override
	public synchronized void connect() throws CommException {
		GLCommDebug.debug(TAG, ">>>connect");
		try {
			// A new factory is built on every connect, so a changed key store applies on the next
			// connection.
			CommSslSocketFactoryExt sslSocketFactory = new CommSslSocketFactoryExt(keyStore);
			sslSocket = (SSLSocket) sslSocketFactory.createSocket();
			
			if (cipherSuites != null && cipherSuites.length > 0) {
				GLCommDebug.debug(TAG, "set enabled cipher suites");
				// Set before the socket connects, so the handshake uses only these suites.
				sslSocket.setEnabledCipherSuites(cipherSuites);
			}
			
			SocketAddress svrAddr = PaxGLComm.newSocketAddress(host, port);
			int connectTimeout = getConnectTimeout();
			
			long start = SystemClock.elapsedRealtime();
			sslSocket.connect(svrAddr, connectTimeout);
			long timeSpent = SystemClock.elapsedRealtime() - start;
			// The read timeout becomes whatever remains of the connect budget. For example, a
			// 20000 ms timeout with 3000 ms spent connecting gives 17000. If connecting used the
			// whole budget, the value is zero or negative, and a negative value makes setSoTimeout
			// throw, ending in code 1.
			sslSocket.setSoTimeout((int) (connectTimeout - timeSpent));
			inputStream = sslSocket.getInputStream();
			outputStream = sslSocket.getOutputStream();
			// Reset to 0 (no limit) so the receiver thread's blocking reads never time out on an
			// idle link.
			sslSocket.setSoTimeout(0);
			
			startReceiver();
			
			connected = true;
			GLCommDebug.debug(TAG, "ssl connected");
		} catch (Exception e) {
			e.printStackTrace();
			// The wrapped value is the cause of the caught exception, which may be null.
			throw new CommException(1, e.getCause());
		}
	}
	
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
    GLCommDebug.debug(TAG, ">>>disconnect");
    
    // set before taking the lock so that a running recv() stops
    cancelled = true; 
    
    synchronized (this) {
      try {
        if (sslSocket != null) {
          // Closing the socket makes the receiver's blocked read throw, and the receiver records
          // that as recvException.
          sslSocket.close();
          sslSocket = null;
          GLCommDebug.debug(TAG, "ssl socket closed");
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw new CommException(4);
      } finally {
        // Cleared even when close throws; unlike the plain socket client, this happens while the
        // lock is still held.
        inputStream = null;
        outputStream = null;
        connected = false;
        GLCommDebug.debug(TAG, "ssl close finally");
      }
    }
  }
	
	@Override
	public synchronized void send(byte[] data) throws CommException {
		GLCommDebug.debug(TAG, ">>>send");
		
		if (outputStream == null || !connected) {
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
			// Only the cause of the write failure is kept.
			throw new CommException(2, e.getCause());
		}
	}
	
	@Override
	public synchronized byte[] recv(int expLen) throws CommException {
		GLCommDebug.debug(TAG, ">>>recv");
		// A failed receiver thread keeps its ring buffer, so data buffered before the failure
		// can still be returned below.
		if (!connected || ringBuffer == null) {
			GLCommDebug.error(TAG, "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		
		if (expLen <= 0) {
			return new byte[0];
		}
		
		byte[] buf = new byte[expLen];
		int totalLen = 0;
				
		try {
			long timeout = getRecvTimeout();
			long end = System.currentTimeMillis() + timeout;
			GLCommDebug.debug(TAG, "timeout " + timeout);

			// Cleared at entry, so a cancel raised before this call is ignored.
			cancelled = false;

			while  (totalLen < expLen && System.currentTimeMillis() < end){
				if (cancelled)
				{
					GLCommDebug.warn(TAG, "recv terminated! currently recved " + totalLen);
					throw new CommException(7);
				}
				// The loop busy-polls the buffer, yielding between passes, until it has expLen
				// bytes or the deadline passes.
				totalLen += ringBuffer.read(buf, totalLen, expLen - totalLen);
				Thread.yield();
				// After the receiver fails, one last read drains whatever it buffered. Partial
				// data is returned if any exists, otherwise the stored exception is thrown.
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

      // A timeout with no data returns an empty array, not an error.
      if(totalLen == 0){
        GLCommDebug.warn(TAG, "recv nothing");
      }

			int len = totalLen;
			byte[] ret = new byte[len];
			System.arraycopy(buf, 0, ret, 0, len);

			return ret;
		} catch (CommException ce) {
		  // Code 7 (cancel) passes through; other CommExceptions become code 3.
		  if (ce.getErrCode() == 7)
		  {
		    throw ce;
		  }
		  throw new CommException(3, ce.getCause());
		} catch (Exception e) {
			// An IOException rethrown from recvException lands here and becomes code 3 with that
			// exception's cause.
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
			// Returns every buffered byte. Bytes left after a receiver failure are still delivered
			// once before the error appears.
			byte[] data = ringBuffer.read();
			if (recvException != null && data.length == 0) {
				throw new CommException(3);
			}
			return data;
		}
		return new byte[0];
	}
	
	@Override
	public void reset() {
		GLCommDebug.debug(TAG, ">>>reset");
		// A running recv stops with code 7 before the buffer is emptied under the lock.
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
		// Takes effect on the next pass of a running recv loop.
		cancelled = true;
	}
	
	class ReceiverThread extends Thread{
		private byte[] readBuffer = new byte[10240];
		
		public ReceiverThread(){
			// Each new receiver gets a new 10 KB ring buffer, so data from an earlier connection
			// is dropped.
			ringBuffer = new RingBuffer(10 * 1024);
		}
		
		@Override
		public void run(){
			Looper.prepare();
			
			try{
				if(readyCondition != null){
					// Lets startReceiver stop waiting once this thread is running.
					readyCondition.open();
				}
				while (true) {
					int len = inputStream.read(readBuffer);
					if(len < 0){
						// End of stream is turned into an exception so it is recorded like a
						// failure.
						throw new IOException("input stream read error: " + len);
					}
					ringBuffer.write(readBuffer, len);
				}
			}catch (Exception e) {
				e.printStackTrace();
				// Storing the exception is what makes later recv and recvNonBlocking calls fail
				// with code 3 once the ring buffer has been drained.
				recvException = e;
				readBuffer = null;
			}
		}
	}
	
	/**
	 * A receiver that has failed is discarded so a new one starts; a live one is reused. The wait
	 * is capped at 2000 ms and does not fail if the signal never comes.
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

	/**
	 * A plain holder; each setter returns the array it was given.
	 */
	private class CipherSuites implements ISslCipherSuites {
		
		private String[] enabledSuites;
		
		private String[] supportedSuites;
		
		@Override
		public String[] getEnabledCipherSuites() {
			return enabledSuites;
		}
		
		public String[] setEnabledCipherSuites(String[] enabledCipherSuites) {
			this.enabledSuites = enabledCipherSuites;
			
			return enabledCipherSuites;
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return supportedSuites;
		}
		
		public String[] setSupportedCipherSuites(String[] supportedCipherSuites) {
			this.supportedSuites = supportedCipherSuites;
			
			return supportedCipherSuites;
		}
		
	}

	@Override
	public ISslCipherSuites getCipherSuites() {
		// The lists come from engines of the default SSLContext, not from the current socket or
		// from the suites set on this client. The method returns null if the default context is
		// unavailable.
		CipherSuites ciphers = new CipherSuites();
		String[] enabledSuites;
		String[] supportedSuites;
        try {
			enabledSuites = SSLContext.getDefault()
			    .createSSLEngine()
			    .getEnabledCipherSuites();
			ciphers.setEnabledCipherSuites(enabledSuites);
			
			supportedSuites = SSLContext.getDefault()
			        .createSSLEngine()
			        .getSupportedCipherSuites();
			ciphers.setSupportedCipherSuites(supportedSuites);
			
			return ciphers;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        
        return null;
	}

	@Override
	public void setCipherSuites(String[] cipherSuites) {
		// The array is kept as given and applied at the next connect.
		this.cipherSuites = cipherSuites;
	}

}
