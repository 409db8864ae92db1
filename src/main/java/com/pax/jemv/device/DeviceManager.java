/*
 * Routes device operations (timers, PIN entry, card commands, file storage, crypto, random and
 * clock reads) through one shared instance to an IDevice registered with setIDevice. Each method
 * checks for a registered device; if one is set, it passes its arguments through unchanged and
 * returns the device's result. Until a device is set, void methods return without acting and the
 * rest return fixed fallbacks: -2 for the PIN, control, cancel-key, transaction-interface and
 * card-command calls, -1 for the hashing, file and crypto calls, 0xff for iccReset, and zero for
 * timerCheck and getTickCount.
 */
package com.pax.jemv.device;

import com.pax.jemv.device.model.ApduRespL2;
import com.pax.jemv.device.model.ApduSendL2;
import com.pax.jemv.device.model.RsaPinKeyL2;

/**
 *
 * Device management
 *
 */
public class DeviceManager implements IDevice {

    /**
     * The delegate shared by every forwarding method; it is null until setIDevice is called.
     */
    private IDevice device;
    private static DeviceManager instance = null;

    /**
     * Creates the instance on the first call, and later calls return the same object, so a device
     * registered once is seen by all callers.
     */
    public static DeviceManager getInstance()
    {
        if(instance == null)
        {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier delegate; passing null brings back the fallback result for every
     * method.
     */
    public void setIDevice(IDevice device)
    {
        this.device = device;
    }

    /**
     * Without a device, nothing is started and no error reaches the caller.
     */
    @Override
    public void timerSet(byte[] pTimerNo, short usTimeMS) {
        if(device == null)
        {
            return;
        }
        device.timerSet(pTimerNo, usTimeMS);
    }

    /**
     * Returns 0 when no device is set, which the caller cannot tell apart from a registered device
     * that itself returns 0.
     */
    @Override
    public short timerCheck(byte ucTimerNo) {
        if(device == null)
        {
            return 0;
        }
        return device.timerCheck(ucTimerNo);
    }

    @Override
    public void delayMs(short usTimeMS) {
        if(device == null)
        {
            return;
        }
        device.delayMs(usTimeMS);
    }

    /**
     * With no device, the expected lengths and timeout are dropped and -2 is returned.
     */
    @Override
    public int setPinInputParam(byte[] pucExpectPinLen, long ulTimeoutMs) {
        if(device == null)
        {
            return -2;
        }
        return device.setPinInputParam(pucExpectPinLen, ulTimeoutMs);
    }

    /**
     * sm3, the file calls and the aes, rsaRecover and sm2Verify calls use -1 as their no-device
     * result instead of -2.
     */
    @Override
    public int sm3(byte[] paucMsgIn, int nMsglenIn, byte[] paucResultOut) {
        if(device == null)
        {
            return -1;
        }
        return device.sm3(paucMsgIn, nMsglenIn, paucResultOut);
    }

    @Override
    public byte setControlParam(byte[] aucControlParam) {
        if(device == null)
        {
            return -2;
        }
        return device.setControlParam(aucControlParam);
    }

    @Override
    public int setCancelKey(byte ucCancelKey) {
        if(device == null)
        {
            return -2;
        }
        return device.setCancelKey(ucCancelKey);
    }

    @Override
    public int iccSetTxnIF(int ucTxnIF) {
        if(device == null)
        {
            return -2;
        }
        return device.iccSetTxnIF(ucTxnIF);
    }

    @Override
    public int iccGetTxnIF() {
        if(device == null)
        {
            return -2;
        }
        return device.iccGetTxnIF();
    }

    @Override
    public void setIccSlot(byte ucSlot) {
        if(device == null)
        {
            return;
        }
        device.setIccSlot(ucSlot);
    }

    /**
     * The missing-device result here is 0xff rather than a negative code, so a check for negative
     * results will not catch it.
     */
    @Override
    public int iccReset() {
        if(device == null)
        {
            return 0xff;
        }
        return device.iccReset();
    }

    @Override
    public int fInitiate() {
        if(device == null)
        {
            return -1;
        }
        return device.fInitiate();
    }

    @Override
    public int fWriteData(int nFileType, byte[] paucDataIn, int unDataInLen) {
        if(device == null)
        {
            return -1;
        }
        return device.fWriteData(nFileType, paucDataIn, unDataInLen);
    }

    /**
     * With no device, paucDataOut keeps whatever it held before the call.
     */
    @Override
    public int fReadData(int nFileType, byte[] paucDataOut, int unDataExceptLen) {
        if(device == null)
        {
            return -1;
        }
        return device.fReadData(nFileType, paucDataOut, unDataExceptLen);
    }

    @Override
    public int fRemove(int nFileIndex) {
        if(device == null)
        {
            return -1;
        }
        return device.fRemove(nFileIndex);
    }

    @Override
    public void setDebug(byte status, byte ucPortChannel) {
        if(device == null)
        {
            return;
        }
        device.setDebug(status, ucPortChannel);
    }

    /**
     * Like getTime, readSN, des and hash, this writes only into the caller's buffer; with no
     * device the buffer keeps its prior contents and nothing signals that.
     */
    @Override
    public void getRand(byte[] randBuf, int maxLen) {
        if(device == null)
        {
            return;
        }
        device.getRand(randBuf, maxLen);
    }

    @Override
    public void getTime(byte[] Time) {
        if(device == null)
        {
            return;
        }
        device.getTime(Time);
    }

    @Override
    public void readSN(byte[] psn) {
        if(device == null)
        {
            return;
        }
        device.readSN(psn);
    }

    /**
     * Returns 0L without a device, so an elapsed time taken from two calls comes out as zero.
     */
    @Override
    public long getTickCount() {
        if(device == null)
        {
            return 0L;
        }
        return device.getTickCount();
    }

    @Override
    public void des(byte[] psInData, byte[] psOutData, byte[] psKey, int ucOption) {
        if(device == null)
        {
            return;
        }
        device.des(psInData, psOutData, psKey, ucOption);
    }

    @Override
    public int aes(byte[] psInData, byte[] psOutData, byte[] psKey, int psKeyLen, int ucOption) {
        if(device == null)
        {
            return -1;
        }
        return device.aes(psInData, psOutData, psKey, psKeyLen, ucOption);
    }

    @Override
    public void hash(byte[] psInData, int datalen, byte[] psOutData) {
        if(device == null)
        {
            return;
        }
        device.hash(psInData, datalen, psOutData);
    }

    @Override
    public int rsaRecover(byte[] pbyModule, int dwModuleLen, byte[] pbyExp, int dwExpLen, byte[] pbyDataIn, byte[] pbyDataOut) {
        if(device == null)
        {
            return -1;
        }
        return device.rsaRecover(pbyModule, dwModuleLen, pbyExp, dwExpLen, pbyDataIn, pbyDataOut);
    }

    @Override
    public int sm2Verify(byte paucPubkeyIn, byte[] paucMsgIn, int nMsglenIn, byte[] paucSignIn, int nSignlenIn) {
        if(device == null)
        {
            return -1;
        }
        return device.sm2Verify(paucPubkeyIn, paucMsgIn, nMsglenIn, paucSignIn, nSignlenIn);
    }

    /**
     * With no device, ApduRecvPara is left untouched and -2 is returned as a byte.
     */
    @Override
    public byte iccCommand(ApduSendL2 ApduSendPara, ApduRespL2 ApduRecvPara) {
        if(device == null)
        {
            return -2;
        }
        return device.iccCommand(ApduSendPara, ApduRecvPara);
    }

    @Override
    public int pedVerifyPlainPin(byte[] PinData, byte isAPDUUpdate) {
        if(device == null)
        {
            return -2;
        }
        return device.pedVerifyPlainPin(PinData, isAPDUUpdate);
    }

    /**
     * rsaKey and PinData pass through unchanged, and the -2 fallback matches pedVerifyPlainPin.
     */
    @Override
    public int pedVerifyCipherPin(RsaPinKeyL2 rsaKey, byte[] PinData, byte isAPDUUpdate) {
        if(device == null)
        {
            return -2;
        }
        return device.pedVerifyCipherPin(rsaKey, PinData, isAPDUUpdate);
    }
}
