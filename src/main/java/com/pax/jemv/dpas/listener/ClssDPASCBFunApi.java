/*
 * Lazily created singleton that implements the callback interface by forwarding each
 * sendClssEXData call to the listener registered with setIClssCBFun. While no listener is set, it
 * returns -9.
 */
package com.pax.jemv.dpas.listener;

public class ClssDPASCBFunApi implements IClssDPASCBFun{
    private static ClssDPASCBFunApi instance;
    private IClssDPASCBFun cbClssFun;

    public static ClssDPASCBFunApi getInstance() {
        if (instance == null) {
            instance = new ClssDPASCBFunApi();
        }
        return instance;
    }

    public void setIClssCBFun(IClssDPASCBFun iClssCBFun) {
        this.cbClssFun = iClssCBFun;
    }
    @Override
    public int sendClssEXData(byte[] sDirEntries_data,int  sDirEntries_len, byte[] sContainerData, int     sContainerLen) {
         if(cbClssFun == null)
         {
             return -9;
         }
        return cbClssFun.sendClssEXData( sDirEntries_data, sDirEntries_len, sContainerData, sContainerLen);
    }

}
