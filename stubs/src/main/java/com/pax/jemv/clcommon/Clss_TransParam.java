package com.pax.jemv.clcommon;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): a structure that the kernel's bindings only pass on.
 */
public class Clss_TransParam {
}
