package com.pax.jemv.clcommon;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): the kind of
 * cryptogram the card answered with, which the kernel writes into type.
 */
public class ACType {
    public static final int AC_AAC = 0;
    public static final int AC_TC = 1;
    public static final int AC_ARQC = 2;

    public int type;
}
