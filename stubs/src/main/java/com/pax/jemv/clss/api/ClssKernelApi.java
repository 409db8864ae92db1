package com.pax.jemv.clss.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.EMV_CAPK;

/**
 * Stand-in for the contactless EMV kernel's native entry points (the kernel is not here): the
 * calls the app's contactless wrapper makes, under names of this stand-in's own, since the first
 * commit holds no entry point of the contactless kernel; no terminal library provides them. Each
 * returns 0 on success; the kernel reaches the card through DeviceManager, on the interface set
 * with iccSetTxnIF.
 */
public class ClssKernelApi {
    /** Outcomes of Clss_TransProcess besides 0, which tells the cryptogram through acType. */
    public static final int CLSS_TRY_AGAIN = -101;
    public static final int CLSS_SEE_PHONE = -102;
    public static final int CLSS_TRY_ANOTHER_INTERFACE = -103;

    public static native int Clss_CoreInit();

    public static native int Clss_SetTLVData(short tag, byte[] data, int len);

    public static native int Clss_GetTLVData(short tag, ByteArray value);

    public static native int Clss_DelAllAid();

    /**
     * A limit below 0 is not checked for the AID.
     */
    public static native int Clss_AddAid(byte[] aid, int aidLen, byte selFlag, long txnLimit,
                                         long floorLimit, long cvmLimit);

    public static native int Clss_DelAllCAPK();

    public static native int Clss_AddCAPK(EMV_CAPK capk);

    public static native int Clss_PreTransaction(Clss_TransParam param);

    /**
     * Runs the card presented to the reader: application selection, reading, the card's
     * cryptogram.
     */
    public static native int Clss_TransProcess(ACType acType);
}
