package com.pax.jemv.device.model;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): the card's answer to
 * a command: lenOut bytes of data and the status words swa, swb.
 */
public class ApduRespL2 {
    public int lenOut;
    public byte[] dataOut = new byte[512];
    public byte swa;
    public byte swb;
}
