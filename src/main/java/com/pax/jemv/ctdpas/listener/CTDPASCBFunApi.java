/*
 * Forwards the kernel's sendEXData callback, through one shared instance, to whatever ICTDPASCBFun
 * was registered with setICBFun.
 */
package com.pax.jemv.ctdpas.listener;

/**
 *
 * Call back
 *
 */
public class CTDPASCBFunApi implements ICTDPASCBFun {
    private ICTDPASCBFun cbFun;
    private static CTDPASCBFunApi instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CTDPASCBFunApi getInstance()
    {
        if(instance == null)
        {
            instance = new CTDPASCBFunApi();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; passing null makes sendEXData return -9 again.
     */
    public void setICBFun(ICTDPASCBFun cbFun)
    {
        this.cbFun = cbFun;
    }

    /**
     * Forwards to the registered callback; returns -9 when none is set.
     */
    @Override
    public int sendEXData(byte[] directoryEntriesData, int directoryEntriesLen, byte[] containerData, int containerDataLen) {
        if(cbFun == null)
        {
            return -9;
        }
        return cbFun.sendEXData(directoryEntriesData, directoryEntriesLen, containerData, containerDataLen);
    }
}
