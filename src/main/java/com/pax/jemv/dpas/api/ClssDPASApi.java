/*
 * Declares static native entry points for DPAS, whose bodies are supplied by native code through
 * JNI. They cover set-up, revocation and key lists, TLV exchange, application start, data read,
 * transaction processing and issuer updates. The class holds no Java fields, so any state carried
 * between calls lives on the native side. Each call except the void deletions returns an int.
 */
package com.pax.jemv.dpas.api;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.clcommon.TransactionPath;

public class ClssDPASApi {
    public static native int  Clss_CoreInit_DPAS();
    /**
     * Takes no arguments, so no Java listener object passes through this call.
     */
    public static native int  Clss_SetCBFun_SendEXData_DPAS();
    public static native int Clss_SetFinalSelectData_DPAS(byte[] aucOut, int out_len);
    public static native int Clss_ReadVerInfo_DPAS(ByteArray verInfo);
    public static native int Clss_SetTLVDataList_DPAS(byte[] tags, int tagNum);
    /**
     * The tag count is a byte, so a count such as 200 must be cast and reads as -56 in Java; the
     * data itself comes back in outTLV.
     */
    public static native int Clss_GetTLVDataList_DPAS(byte[] tags, byte tagsCNT, int outLen, ByteArray outTLV);
    public static native int Clss_GetTrackMapData_DPAS( byte iTrackIndx,ByteArray buf);
    public static native void Clss_DelAllRevocList_DPAS();

    public static native int Clss_AddRevocList_DPAS(EMV_REVOCLIST entry);

    public static native int Clss_AddCAPK_DPAS(EMV_CAPK capk);

    public static native int Clss_InitiateApp_DPAS(TransactionPath sClssData);
    public static native int Clss_ReadData_DPAS();

    public static native int Clss_TransProc_DPAS(byte transType);

    public static native int Clss_SetExtendFunction_DPAS(int optType,byte[] optBuff,int optBuffLen);

    public static native int Clss_IssuerUpdateProc_DPAS( int rfu, byte[] bIssuer, int bIssuerLen);

    public static native int Clss_GetDebugInfo_DPAS();

    public static native void Clss_DelAllCAPK_DPAS();
}
