package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

/**
 * One communication link. Timeouts are in milliseconds. recv waits up to the receive timeout and
 * may return fewer bytes than asked for; cancelRecv makes a running recv throw.
 */
public interface IComm {

    enum EConnectStatus {DISCONNECTED, CONNECTED}

    void setConnectTimeout(int timeoutMs);

    void setRecvTimeout(int timeoutMs);

    void connect() throws CommException;

    EConnectStatus getConnectStatus();

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv(int expLen) throws CommException;

    /**
     * Returns what has arrived so far, possibly nothing, without waiting.
     */
    byte[] recvNonBlocking() throws CommException;

    /**
     * Drops pending input and ends a running recv.
     */
    void reset();

    void cancelRecv();
}
