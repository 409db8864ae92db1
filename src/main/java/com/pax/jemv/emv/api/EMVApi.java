/*
 * Declares the Java face of an EMV kernel in two halves: static native methods, whose bodies come
 * from native code through JNI, and protected abstract callback methods that a concrete subclass
 * must supply. The natives cover kernel set-up, the application, revocation and CA public key
 * lists, terminal parameters, amounts, the transaction steps, TLV data access, logs and candidate
 * lists. The class has no fields, so any state kept between calls lives on the native side.
 * Results come back as int or long return values, or through holder objects and arrays passed in.
 */
package com.pax.jemv.emv.api;

import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.EMV_APPLIST;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.clcommon.EMV_REVOCLIST;
import com.pax.jemv.emv.model.AppLabelList;
import com.pax.jemv.emv.model.EMV_CANDLIST;
import com.pax.jemv.emv.model.ElementAttr;
import com.pax.jemv.emv.model.EmvMCKParam;
import com.pax.jemv.emv.model.EmvParam;
import com.pax.jemv.emv.model.EmvTMECParam;

public abstract class EMVApi {
    public static native int EMVCoreInit();
    public static native int DPASCTCoreInit();
    public static native int EMVSetCallback();

    public static native int EMVAddIccTag(ElementAttr[] tags, int len);

    public static native int EMVGetTransFlow();

    public static native void EMVSetParameter(EmvParam value);

    /**
     * Returns void, so its only output is what it writes into the EmvParam passed in.
     */
    public static native void EMVGetParameter(EmvParam value);

    public static native void EMVSetScriptProcMethod(byte ucMethod);

    public static native int EMVGetParamFlag(byte paramFlag);

    public static native void EMVSetConfigFlag(int flag);

    public static native int EMVSetPCIModeParam(byte inforLen, byte[] info, long version);

    public static native int EMVAddApp(EMV_APPLIST value);

    public static native int EMVGetApp(int index, EMV_APPLIST value);

    public static native int EMVDelApp(byte[] value, int len);
    public static native int EMVDelAllApp();

    public static native int EMVModFinalAppPara(EMV_APPLIST value);

    public static native int EMVGetFinalAppPara(EMV_APPLIST value);

    public static native void EMVDelAllRevocList();
    public static native int EMVAddRevocList(EMV_REVOCLIST entry);
    public static native int EMVDelRevocList(byte index, byte[] rid);

    public static native int EMVAddCAPK(EMV_CAPK value);

    public static native int EMVGetCAPK(int index, EMV_CAPK value);

    public static native int EMVCheckCAPK(byte[] checkSum, byte[] capkRID);

    public static native int EMVDelCAPK(byte entryIdx, byte[] rid);

    public static native int EMVChecksum(byte mode,ByteArray pChecksum);


    public static native int EMVGetDebugInfo(int value,byte[] info);

    public static native int  EMVSwitchClss(Clss_TransParam transParam, byte[] sNewContainer, int sNewContainerLen,byte[] sNewContainerESTVLen,int cl_type);

    public static native int EMVSetMCKParam(EmvMCKParam value);
    public static native int EMVGetMCKParam(EmvMCKParam value);

    public static native int EMVSetExtendFunc(int funcId,byte[] optBuff,int optBuffLen);
    /**
     * pointer is an int array so that native code can write an int back, because Java passes int
     * arguments by value.
     */
    public static native int EMVGetExtendFunc(int funcId, int funcParaLen, byte[] funcPara, int[] pointer);

    public static native int EMVSetTmECParam(EmvTMECParam value);

    public static native long EMVGetCardECBalance();

    public static native int EMVReadVerInfo(ByteArray version);

    public static native int EMVSetAmount(byte[] authAmount, byte[] otherAmount);

    public static native int EMVReadAppData();

    public static native int EMVCardAuth();

    /**
     * Amounts are passed as long values here but as byte arrays to EMVSetAmount.
     */
    public static native int EMVStartTrans(long authAmt, long cashBackAmt, ACType acType);

    public static native int EMVProcTrans();

    public static native int EMVCompleteTrans(int commuStatus, byte[] script, int scriptLen, ACType acType);


    /**
     * Tag ids are shorts, so two-byte tags above 0x7FFF need a cast: (short) 0x9F02 is -24830,
     * which still carries the same 16 bits.
     */
    public static native int EMVGetTLVData(short id, ByteArray value);

    public static native int EMVSetTLVData(short id, byte[] data, int len);

    public static native void EMVInitTLVData();


    public static native int ReadLogRecord(int recordNo);

    public static native int GetLogItem(short sTag, ByteArray sTagData);

    public static native int EMVReadSingleLoadLog(int recordNo);

    public static native int EMVGetSingleLoadLogItem(short sTag, ByteArray sTagData);

    public static native int EMVReadAllLoadLogs(ByteArray logData);

    public static native int EMVClearTransLog();

    public static native int EMVGetScriptResult(ByteArray result);

    public static native int EMVGetLogData(ByteArray logdata);

    public static native int EMVGetVerifyICCStatus(ByteArray info);

    public static native int EMVAppSelect(int conflict, long appSelMaxTime);
    /**
     * num is an int array so that a count can be written back to the caller.
     */
    public static native int EMVGetLabelList(AppLabelList[] list, int[] num);
    public static native int EMVGetCandList(EMV_CANDLIST[] candListValue);
    public static native int EMVGetCandListSWAB(ByteArray candList);
    public static native int EMVSetCandList(EMV_CANDLIST[] candList, int num);

    public static native int EMVAppSelectForLog(int appIndex, byte conflict);

    /**
     * The callbacks below are protected and abstract; EMVCallback overrides them as public methods
     * that forward to a listener.
     */
    protected abstract int cEMVWaitAppSel(int try_cnt, EMV_APPLIST[] list, int num);

    /**
     * amount is an array so that a value written into its element is seen by the caller.
     */
    protected abstract int cEMVInputAmount(long[] amount);

    protected abstract int cEMVSetParam();

    /**
     * EMVCallback passes calcRandNum to its listener unchanged, under the name pin.
     */
    protected abstract int cEMVGetHolderPwd(int pinType, int requestTimes, byte[] calcRandNum);

    protected abstract int cEMVUnknowTLVData(short tag, ByteArray data);

    protected abstract void cEMVVerifyPINOK();

    protected abstract int cEMVVerifyPINfailed(byte[] info);

    protected abstract void cEMVAdviceProc();

    protected abstract int cCertVerify();

    protected abstract int cRFU2();
}
