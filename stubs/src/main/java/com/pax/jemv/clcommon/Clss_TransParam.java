package com.pax.jemv.clcommon;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): what a contactless
 * transaction starts with: amounts in minor units, trace number, type (tag 9C), date YYMMDD and
 * time hhmmss in BCD.
 */
public class Clss_TransParam {
    public long amount;
    public long cashBackAmount;
    public long transNo;
    public byte transType;
    public byte[] transDate = new byte[3];
    public byte[] transTime = new byte[3];
}
