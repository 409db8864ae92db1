package com.pax.jemv.device;

import com.pax.jemv.device.model.ApduRespL2;
import com.pax.jemv.device.model.ApduSendL2;
import com.pax.jemv.device.model.RsaPinKeyL2;

/**
 * Stand-in for the EMV kernel's device interface: the calls the native kernel makes into the
 * terminal, as DeviceManager forwards them.
 */
public interface IDevice {

    void timerSet(byte[] pTimerNo, short usTimeMS);

    short timerCheck(byte ucTimerNo);

    void delayMs(short usTimeMS);

    int setPinInputParam(byte[] pucExpectPinLen, long ulTimeoutMs);

    int sm3(byte[] paucMsgIn, int nMsglenIn, byte[] paucResultOut);

    byte setControlParam(byte[] aucControlParam);

    int setCancelKey(byte ucCancelKey);

    int iccSetTxnIF(int ucTxnIF);

    int iccGetTxnIF();

    void setIccSlot(byte ucSlot);

    int iccReset();

    int fInitiate();

    int fWriteData(int nFileType, byte[] paucDataIn, int unDataInLen);

    int fReadData(int nFileType, byte[] paucDataOut, int unDataExceptLen);

    int fRemove(int nFileIndex);

    void setDebug(byte status, byte ucPortChannel);

    void getRand(byte[] randBuf, int maxLen);

    void getTime(byte[] Time);

    void readSN(byte[] psn);

    long getTickCount();

    void des(byte[] psInData, byte[] psOutData, byte[] psKey, int ucOption);

    int aes(byte[] psInData, byte[] psOutData, byte[] psKey, int psKeyLen, int ucOption);

    void hash(byte[] psInData, int datalen, byte[] psOutData);

    int rsaRecover(byte[] pbyModule, int dwModuleLen, byte[] pbyExp, int dwExpLen, byte[] pbyDataIn, byte[] pbyDataOut);

    int sm2Verify(byte paucPubkeyIn, byte[] paucMsgIn, int nMsglenIn, byte[] paucSignIn, int nSignlenIn);

    byte iccCommand(ApduSendL2 ApduSendPara, ApduRespL2 ApduRecvPara);

    int pedVerifyPlainPin(byte[] PinData, byte isAPDUUpdate);

    int pedVerifyCipherPin(RsaPinKeyL2 rsaKey, byte[] PinData, byte isAPDUUpdate);
}
