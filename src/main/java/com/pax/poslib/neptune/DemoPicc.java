/*
 * Presents a contactless reader whose field never holds a card: all three detect overloads return
 * null, data-returning calls return null, and the rest return without doing anything or throwing.
 * No state is kept, so open need not come before other calls, and settings passed in are not read
 * back.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IPicc;
import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EM1KeyType;
import com.pax.dal.entity.EM1OperateType;
import com.pax.dal.entity.EPiccRemoveMode;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.PiccPara;
import com.pax.dal.exceptions.PiccDevException;

/**
 * A contactless reader with no card in its field: nothing can be presented to it, so every detect
 * returns null (no card) and every other method is a no-op returning null.
 */
class DemoPicc implements IPicc {

    @Override
    public void open() throws PiccDevException {

    }

    @Override
    public void close() throws PiccDevException {

    }

    @Override
    public PiccCardInfo detect(EDetectMode mode) throws PiccDevException {
        // Null is the no-card answer for each detect overload, whatever mode, card type or
        // parameters are passed.
        return null;
    }

    @Override
    public PiccCardInfo detect(byte cardType, byte[] piccParam) throws PiccDevException {
        return null;
    }

    @Override
    public PiccCardInfo detect(byte cardType) throws PiccDevException {
        return null;
    }

    @Override
    public byte[] cmdExchange(byte[] commandBuffer, int msecs) throws PiccDevException {
        // The command buffer and timeout are ignored and no reply bytes come back.
        return null;
    }

    /**
     * Returns at once; msecs is not used for any wait.
     */
    @Override
    public void remove(EPiccRemoveMode mode, byte msecs) throws PiccDevException {

    }

    @Override
    public void resetCarrier() throws PiccDevException {

    }

    @Override
    public void setLed(byte mode) throws PiccDevException {

    }

    @Override
    public byte[] isoCommand(byte cid, byte[] send) throws PiccDevException {
        return null;
    }

    @Override
    public ApduRespInfo isoCommandByApdu(byte cid, ApduSendInfo cmdAPDU) throws PiccDevException {
        return null;
    }

    /**
     * Authentication raises no error for any key, block or UID, though no later block read returns
     * data.
     */
    @Override
    public void m1Auth(EM1KeyType keyType, byte block, byte[] pass, byte[] uid) throws PiccDevException {

    }

    @Override
    public byte[] m1Read(byte block) throws PiccDevException {
        // Null for every block, including one just passed to m1Write, since writes are not stored.
        return null;
    }

    @Override
    public void m1Write(byte block, byte[] data) throws PiccDevException {

    }

    @Override
    public void m1Operate(EM1OperateType type, byte block, byte[] value, byte updateBlock) throws PiccDevException {

    }

    @Override
    public byte[] extendFunction(byte[] cardEntryCMD) throws PiccDevException {
        return null;
    }

    @Override
    public void initFelica(byte unknown, byte forceUpdate) throws PiccDevException {

    }

    /**
     * Both timeout setters, the int and the long spelling, discard their value.
     */
    @Override
    public void setFelicaTimeout(int timeout) throws PiccDevException {

    }

    @Override
    public void setFelicaTimeOut(long timeOut) throws PiccDevException {

    }

    /**
     * The parameters are dropped, so readParam still returns null after this call.
     */
    @Override
    public void setParam(PiccPara piccPara) throws PiccDevException {

    }

    @Override
    public void initIso15693(byte unknown) throws PiccDevException {

    }

    @Override
    public void changeBaudRate(int cardBps) throws PiccDevException {

    }

    @Override
    public byte[] cardEmulateListen(byte cardType, int emulateTime, int maxLength) throws PiccDevException {
        return null;
    }

    /**
     * Emulation yields no received bytes; maxLen and timeout do not cause a wait.
     */
    @Override
    public byte[] cardEmulateReceive(int maxLen, int timeout) throws PiccDevException {
        return null;
    }

    @Override
    public void cardEmulateSend(byte[] cmd) throws PiccDevException {

    }

    @Override
    public void cardEmulateSetListenPara(byte[] atqb, byte[] sak, byte[] uid, byte[] ats) throws PiccDevException {

    }

    @Override
    public PiccPara readParam() throws PiccDevException {
        return null;
    }

    /**
     * Declared without PiccDevException, unlike the other methods here; it ignores the port.
     */
    @Override
    public void setPort(EUartPort port) {

    }
}
