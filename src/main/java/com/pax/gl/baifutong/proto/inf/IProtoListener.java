package com.pax.gl.baifutong.proto.inf;

import com.pax.gl.baifutong.exception.GLBaiFuTongException;

/**
 * I/O data exchange interface that provides I/O interface for protocol usage.
 * Protocol library use this interface for I/O communication.
 */
public interface IProtoListener {
    /**
     * Called whenever protocol library needs to send data.
     * Implementation of interface should manage and send the data through its transport.
     *
     * @param data data to send
     * @throws GLBaiFuTongException thrown when data cannot be sent
     */
    void onSend(byte[] data) throws GLBaiFuTongException;

    /**
     * Called whenever protocol library needs to receive data.
     * Implementation of interface should manage and receive the data through its transport.
     *
     * @param timeoutInSecond receive timeout
     * @return received data
     * @throws GLBaiFuTongException thrown when data cannot be received. {@link GLBaiFuTongException#ERR_PROTO_CONN ERR_PROTO_CONN}
     *                               must be throw it when conn disconnected or conn is abnormal.
     */
    byte[] onRecv(int timeoutInSecond)  throws GLBaiFuTongException;

    /**
     * Called whenever protocol library acknowledge the underlying connection
     * should be reset. Implementation should clear residue data from
     * underlying transport.
     */
    void onReset();

    /**
     * check the connection is still exist
     *
     * @return true: connected, false: disconnected
     */
    boolean isConnected();
}
