/*
 * Opens a TCP connection with a non-blocking SocketChannel and a Selector. It waits for OP_CONNECT
 * until the connect timeout passes or disconnect raises disconnectRequested. On success it
 * discards any bytes already readable, closes the selector and passes the channel to NioComm
 * through setConnectedSocketChannel, which handles I/O from then on. Every failure path closes the
 * selector and channel and throws code 1.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;

import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.gl.commhelper.exception.CommException;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

class TcpCommClient extends NioComm implements ICommTcpClient {
	private static final String TAG = TcpCommClient.class.getSimpleName();
	private String host;
	private int port;
	private Context context;
	private SocketChannel clientChannel;
	/**
	 * Scratch space used only to drop data that is already waiting when the connection completes.
	 */
	private ByteBuffer readBuffer = ByteBuffer.allocate(1024);
	/**
	 * Raised by disconnect, which is not synchronized, so it can stop a connect loop that holds
	 * the lock.
	 */
	private boolean disconnectRequested = false;
	Selector selector = null;

	public TcpCommClient(Context context, String host, int port) {
		super(context);
		this.context = context;
		this.host = AddressHelper.getInstance().formatIpAddress(host);
		this.port = port;
	}
	
	@Override
	public synchronized void connect() throws CommException {
		GLCommDebug.debug(TAG, ">>>connect");
		try {
			SocketAddress svrAddr = PaxGLComm.newSocketAddress(host, port);
			GLCommDebug.debug(TAG, "host=" + host);
			GLCommDebug.debug(TAG, "port=" + port);
			GLCommDebug.debug(TAG, "connectTimeout=" + connectTimeout);
			
			clientChannel = SocketChannel.open();
			// Non-blocking mode lets connect return at once; completion is detected through the
			// selector.
			clientChannel.configureBlocking(false);
			
			selector = Selector.open();
			SelectionKey key = clientChannel.register(selector,
					SelectionKey.OP_CONNECT);
			clientChannel.connect(svrAddr);

			// connectTimeout is in milliseconds, since it is added to currentTimeMillis.
			long connectEndTime= System.currentTimeMillis()+connectTimeout;
			
			disconnectRequested = false;
			
			while (!disconnectRequested && System.currentTimeMillis()<connectEndTime) {
			    GLCommDebug.debug(TAG, "try select...");
			    // Clamped to at least 1 because select(0) waits indefinitely and a negative value
			    // throws. For example, a remaining time of 0 ms becomes select(1).
			    int readyChannels = selector.select(Math.max(1, connectEndTime-System.currentTimeMillis()));
				
			    // Nothing ready simply loops again until the deadline.
			    if (0 == readyChannels) {
			    	GLCommDebug.warn(TAG, "no channel ready!,trying...");
					continue;
				} else {
					GLCommDebug.debug(TAG, "readyChannels="
							+ readyChannels);
				}
				
				if (key.isValid() && key.isConnectable()) {
					GLCommDebug.debug(TAG, "key valid and connectable");
					try {
						// A false result means the connect is still pending, so the loop retries
						// until the deadline. An IOException ends the attempt.
						boolean ret = clientChannel.finishConnect();
						if (ret) {
							if (clientChannel.isConnected()) {
								GLCommDebug.debug(TAG, "clientChannel.isConnected==true");
								// Cancelling the key and closing the selector release the channel
								// from it before NioComm takes it over.
								key.cancel();

								// discard anything already readable
								while (clientChannel.read(readBuffer) > 0) {
									((Buffer) readBuffer).clear();
								}
								selector.close();
								selector = null;
								setConnectedSocketChannel(clientChannel);
								GLCommDebug.debug(TAG, "tcp connected");
								return;
							} else {
								GLCommDebug.warn(TAG, "clientChannel.isConnected==false,connect then try select...");
								clientChannel.connect(svrAddr);
								continue;
							}
						} else {
							GLCommDebug.warn(TAG, "clientChannel.finishConnect return false,try select...");
							continue;
						}
					} catch (IOException e) {
						GLCommDebug.warn(TAG, "finishConnect exception");
						e.printStackTrace();
						break;
					}
				}else{
					GLCommDebug.error(TAG, "key is not valid or is not connectable");
				}

				// Any path that does not continue or return falls here, so only the explicit
				// continues retry.
				break;			
			}
			
			// Reached on timeout, a disconnect request, an invalid key or a finishConnect failure.
			key.cancel();										
			GLCommDebug.error(TAG, "Not connected!");
			closeResources();
			throw new CommException(1);
		} 
		catch (Exception e) {
		    GLCommDebug.error(TAG, "tcp connect exception");	
			e.printStackTrace();
			// closeResources nulls each field it closes, so calling it again on this path does
			// nothing further.
			closeResources();
			throw new CommException(1);
		}		
	}

	@Override
	public void disconnect() throws CommException {
		GLCommDebug.debug(TAG, ">>>disconnect");
		// The base class disconnects first. The flag and closeResources then end any connect still
		// looping in another thread, which fails with code 1.
		super.disconnect();
		disconnectRequested = true;
		closeResources();
	}
	
	/**
	 * Closes the selector before the channel. Close errors are only printed, and each field is
	 * nulled either way.
	 */
	private void closeResources() {
	    if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
            	selector = null;
            }
        }
		if (clientChannel != null) {
			try {
				clientChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				clientChannel = null;
			}
		}
	}
}
