/*
 * Wraps an already connected SocketChannel as a BaseComm, so connect() does nothing and the
 * channel comes through the constructor or setConnectedSocketChannel. send, recv, recvNonBlocking
 * and the locked parts of disconnect and reset share the object monitor, so only one of them uses
 * the channel at a time. The volatile recvAborted flag lets disconnect, reset and cancelRecv stop
 * a recv loop that holds that monitor, because recv checks the flag on each pass. Failures surface
 * as CommException with the numeric code given to its constructor.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

class NioComm extends BaseComm {
    public static final String TAG = NioComm.class.getSimpleName();

    /**
     * Set by setConnectedSocketChannel and cleared by disconnect; getConnectStatus reports this
     * flag, not the socket's own state.
     */
    private boolean connected;
    private SocketChannel channel;
    /**
     * Reused by every recvNonBlocking call, so one call returns at most 10240 bytes.
     */
    private ByteBuffer recvBuffer = ByteBuffer.allocate(10240);
    private Context context;

    /**
     * Written without the monitor by disconnect, reset and cancelRecv, and read on each pass of
     * the recv loop; volatile so the looping thread sees the write.
     */
    private volatile boolean recvAborted;


    public NioComm(Context context) {
        this.context = context;
    }

    public NioComm(Context context, SocketChannel socketChannel) {
        this.context = context;
        setConnectedSocketChannel(socketChannel);
    }

    /**
     * Marks the object connected without checking the channel; with null, connected is still set,
     * and send and recv then fail on their channel == null check.
     */
    public void setConnectedSocketChannel(SocketChannel socketChannel) {
        this.channel = socketChannel;
        try {
            this.connected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void connect() throws CommException {

    }

    @Override
    public IComm.EConnectStatus getConnectStatus() {
        if (connected) {
            return IComm.EConnectStatus.CONNECTED;
        }
        return IComm.EConnectStatus.DISCONNECTED;
    }

    @Override
    public void disconnect() throws CommException {
        // Raised before taking the monitor so a recv looping inside it notices, throws and
        // releases the lock; otherwise disconnect would wait out recv's whole timeout.
        recvAborted = true;
        synchronized (this) {
            try {
                if (connected) {
                    try {
                        channel.socket().shutdownInput();
                        channel.socket().shutdownOutput();
                    } finally {
                        channel.close();
                    }
                    GLCommDebug.debug(TAG, "socket closed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new CommException(4);
            } finally {
                channel = null;
                connected = false;
                GLCommDebug.debug(TAG, "close finally");
            }
        }
    }

    @Override
    public synchronized void send(final byte[] data) throws CommException {
        GLCommDebug.debug(TAG, ">>>send");
        // The connection check comes first, so even an empty send on a disconnected object throws
        // CommException(2).
        if (channel == null || !connected) {
            GLCommDebug.info(TAG, "not connected");
            throw new CommException(2);
        }
        if (data == null || data.length == 0) {
            GLCommDebug.debug(TAG, "no data, noting to do");
            return;
        }
        try {
            ByteBuffer buf = ByteBuffer.allocate(data.length);
            ((Buffer) buf).clear();
            buf.put(data);
            ((Buffer) buf).flip();
            // write may take only part of the buffer, so it repeats until nothing remains; 100
            // bytes written as 60 then 40 leave the loop after two calls.
            while(buf.hasRemaining()){
                channel.write(buf);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new CommException(2);
    }

    @Override
    public synchronized byte[] recv(int expLen) throws CommException {
        GLCommDebug.debug(TAG, ">>>recv");
        if (channel == null || !connected) {
            GLCommDebug.info(TAG, "not connected");
            throw new CommException(3);
        }
        // Zero or negative lengths return an empty array and skip the recvAborted reset below.
        if (expLen <= 0) {
            return new byte[0];
        }

        ByteBuffer buf = ByteBuffer.allocate(expLen);
        ((Buffer) buf).clear();
        int totalLen = 0;
        try {
            long countDown = getRecvTimeout();
            GLCommDebug.debug(TAG, "getRecvTimeout=" + countDown);
            long end = System.currentTimeMillis() + countDown;
            // Cleared at the start of each call, so a cancelRecv issued before recv begins has no
            // effect on it.
            recvAborted = false;
            // poll the channel until enough data arrived, the timeout expired or recv was cancelled
            while (totalLen < expLen && System.currentTimeMillis() < end) {
                if (recvAborted) {
                    GLCommDebug.info(TAG, "recv terminated! currently recved " + totalLen);
                    throw new CommException(7);
                }
                // read appends at buf's position; with expLen 10, reads of 4 then 6 bytes bring
                // totalLen to 10 and end the loop. The time limit is checked only between reads.
                int cLen = channel.read(buf);
                if (cLen >= 0) {
                    if (cLen == 0) {
                        continue;
                    }
                    totalLen += cLen;
                    ((Buffer) buf).position(totalLen);
                    GLCommDebug.debug(TAG, "recved " + cLen + ", total " + totalLen);
                    continue;
                }

                // A negative read means end of stream: gathered data is returned short, while no
                // data becomes an IOException and so CommException(3).
                GLCommDebug.info(TAG, "connection was closed by peer!");
                if (totalLen > 0) {
                    break;
                }
                throw new IOException("Conntection reset");
            }
            // Also reached on timeout, so the result may be shorter than expLen or empty.
            byte[] ret = new byte[totalLen];
            ((Buffer) buf).flip();
            buf.get(ret, 0, totalLen);
            return ret;

        } catch (CommException ce) {
            ce.printStackTrace();
            // The code 7 thrown on recvAborted passes through unchanged; every other failure ends
            // as CommException(3).
            if (ce.getErrCode() == 7) {
                throw ce;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new CommException(3);
    }

    @Override
    public synchronized byte[] recvNonBlocking() throws CommException {
        GLCommDebug.debug(TAG, ">>>recvNonBlocking");
        try {
            if (channel == null || !connected) {
                GLCommDebug.info(TAG, "not connected");
                // Thrown inside the try, so the catch below replaces it with a new
                // CommException(3).
                throw new CommException(3);
            }

            ((Buffer) recvBuffer).clear();
            int realLen = channel.read(recvBuffer);
            // A read of 0 and end of stream (-1) both yield an empty array, so a closed peer looks
            // like no data.
            if (realLen > 0) {
                byte[] ret = new byte[realLen];
                ((Buffer) recvBuffer).flip();
                recvBuffer.get(ret, 0, realLen);
                return ret;
            } else {
                return new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new CommException(3);
    }

    @Override
    public void reset() {
        GLCommDebug.debug(TAG, ">>>reset");
        // Raised before locking, as in disconnect, so a looping recv gives up the monitor; it
        // stays set until the next recv clears it.
        recvAborted = true;
        synchronized (this) {
            try {
                // drain any pending input
                ByteBuffer temp = ByteBuffer.allocate(10240);
                // Reads and discards 10240-byte chunks until a read returns 0 or -1; a null
                // channel throws inside the try and is only printed.
                while (channel.read(temp) > 0) {
                    ((Buffer) temp).clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelRecv() {
        GLCommDebug.debug(TAG, ">>>cancelRecv");
        // Not synchronized, so it runs while recv holds the monitor; recv's next pass throws
        // CommException(7).
        recvAborted = true;
    }
}
