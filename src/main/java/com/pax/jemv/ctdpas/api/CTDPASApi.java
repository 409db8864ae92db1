package com.pax.jemv.ctdpas.api;

import com.pax.jemv.clcommon.ByteArray;

/**
 *
 * CT DPAS interface
 */
public class CTDPASApi {

    /**<pre>
     * Add chip data storage data
     *
     * </pre>
     * @param data the container data
     * @param len  data lenght
     *
     */
    public static native int CT_WriteDataStorageProc_DPAS(byte[] data, int len);

    /**<pre>
     * Chip chipher process body
     *
     * </pre>
     * @param tagsTL	global TL
     * @param result 	struct EMV_ANSWATDATA	defined in <jemv_model_v1.h>
     */
    public static native int CT_StartCVM_DPAS(ByteArray tagsTL, ByteArray result);

    /**
     *     VisaPIN key into transmission state
     * @param result	struct EMV_ANSWATDATA	defined in <jemv_model_v1.h>
     * @param encPinLen	Ciphertext PIN length
     *
     *
     */
    public static native int CT_CompleteCVM_DPAS(int encPinLen, ByteArray tagsTL, ByteArray result);

    /**
     *     Encryption key initialization( not need to invoke), register base operation, database initialization
     */
    public static native int CT_CoreInit_DPAS();


    /**
     *    CT_TerminalFunc has been finished,CT_TerminalFunc
     *
     */
    public static native int CT_InitiateApp_DPAS();

    /**
     *  Get version information
     *
     *
     */
    public static native int CT_ReadVerInfo_DPAS(ByteArray info);

    /**
     *     some special processes should after processed card authenticated service
     *
     *
     *
     */
    public static native int CT_CardAuthAdditionalCheck1_DPAS();

    /**
     * Like every method here, this is native and returns an int status. Calling it before the
     * library implementing it is loaded throws UnsatisfiedLinkError.
     */
    public static native int CT_CardAuthAdditionalCheck2_DPAS();

    /**<pre>
     * Address callback function
     *
     * </pre>
     */
    public static native int CT_SetCBFun_SendEXData_DPAS();

    /**
     * Only an int comes back; no argument carries debug data back to Java.
     */
    public static native int CT_GetDebugInfo_DPAS();

    /**
     * No length is passed with info, so the native side works from the array itself.
     */
    public static native int CT_SetExtendFunction_DPAS(byte[] info);
}
