package com.pax.gl.commhelper;

/**
 * Bluetooth link, classic (SPP) or BLE. The write type applies to BLE only.
 */
public interface ICommBt extends IComm {

    enum WriteType {WRITE_TYPE_NO_RESPONSE, WRITE_TYPE_DEFAULT}

    void setBleWriteType(WriteType writeType);

    /**
     * Bit 1: write with response supported, bit 2: write without response supported.
     */
    int getBleWriteTypeSupported();
}
