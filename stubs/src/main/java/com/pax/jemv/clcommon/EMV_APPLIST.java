package com.pax.jemv.clcommon;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): one application the
 * terminal accepts, with its risk management data, as the app hands it to the kernel.
 */
public class EMV_APPLIST {
    public byte[] appName = new byte[33];
    public byte[] aid = new byte[17];
    public byte aidLen;
    public byte selFlag;
    public byte priority;
    public byte targetPer;
    public byte maxTargetPer;
    public byte floorLimitCheck;
    public byte randTransSel;
    public byte velocityCheck;
    public long floorLimit;
    public long threshold;
    public byte[] tacDenial = new byte[5];
    public byte[] tacOnline = new byte[5];
    public byte[] tacDefault = new byte[5];
    public byte[] acquirerId = new byte[6];
    public byte[] dDOL = new byte[256];
    public byte[] tDOL = new byte[256];
    public byte[] version = new byte[2];
    public byte[] riskManageData = new byte[10];
}
