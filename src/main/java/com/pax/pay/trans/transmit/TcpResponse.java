package com.pax.pay.trans.transmit;

/**
 * What a receive from the host gave: 0 and the message, or an error code and no data.
 */
public class TcpResponse {
    private final int retCode;
    private final byte[] data;

    public TcpResponse(int retCode, byte[] data) {
        this.retCode = retCode;
        this.data = data;
    }

    public int getRetCode() {
        return retCode;
    }

    public byte[] getData() {
        return data;
    }
}
