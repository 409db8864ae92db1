package com.pax.jemv.clcommon;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): the buffer into which
 * the kernel's bindings write a value, with the length they wrote.
 */
public class ByteArray {
    public byte[] data = new byte[1024];
    public int length;
}
