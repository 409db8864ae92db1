/*
 * Subclasses read these protected fields directly or through the getters. The setters only store
 * the number, checking neither zero nor negative values.
 */
package com.pax.gl.commhelper.impl;

import com.pax.gl.commhelper.IComm;

/**
 * Holds the timeouts, in milliseconds, that every comm class reads. Each defaults to 20 seconds.
 */
abstract class BaseComm implements IComm {
    protected int connectTimeout = 20 * 1000;
    protected int recvTimeout = 20 * 1000;
    /**
     * There is no setter here, so only a subclass can change the send timeout.
     */
    protected int sendTimeout = 20 * 1000;

    @Override
    public void setConnectTimeout(int timeoutMs) {
        connectTimeout = timeoutMs;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setRecvTimeout(int timeoutMs) {
        recvTimeout = timeoutMs;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }
}
