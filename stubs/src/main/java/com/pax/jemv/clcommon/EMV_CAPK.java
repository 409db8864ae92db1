package com.pax.jemv.clcommon;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): a certification
 * authority public key, as the app hands it to the kernel.
 */
public class EMV_CAPK {
    public byte[] rID = new byte[5];
    public byte keyID;
    public byte hashInd;
    public byte arithInd;
    public byte[] module = new byte[248];
    public int moduleLen;
    public byte[] exponent = new byte[3];
    public int exponentLen;
    public byte[] expDate = new byte[3];
    public byte[] checkSum = new byte[20];
}
