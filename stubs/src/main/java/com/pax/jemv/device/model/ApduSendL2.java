package com.pax.jemv.device.model;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): a command the kernel
 * sends to the card: CLA INS P1 P2, the data of length lc and the expected length le.
 */
public class ApduSendL2 {
    public byte[] command = new byte[4];
    public int lc;
    public byte[] dataIn = new byte[256];
    public int le;
}
