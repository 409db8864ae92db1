package com.pax.jemv.device.model;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): the card's public key
 * under which the PIN is enciphered for the card, and the card's challenge that goes with it.
 */
public class RsaPinKeyL2 {
    public byte[] modul = new byte[256];
    public int modulLen;
    public byte[] exp = new byte[4];
    public byte[] iccRandom = new byte[8];
}
