/*
 * Callback contract whose one method takes two byte buffers, each paired with its length.
 */
package com.pax.jemv.dpas.listener;

public interface IClssDPASCBFun {

     int sendClssEXData(byte[] sDirEntries_data,int  sDirEntries_len, byte[] sContainerData, int  sContainerLen);

}
