/*
 * Declares a card-reader contract in which every method except setPort throws the checked
 * PiccDevException. It pairs open with close and offers detect overloads that return PiccCardInfo,
 * raw byte and APDU exchanges, m1 block auth, read, write and operate calls, and a card-emulate
 * group for listen, receive and send. The interface itself fixes no call order between these
 * groups.
 */
package com.pax.dal;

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

public interface IPicc {
    void open() throws PiccDevException;

    void close() throws PiccDevException;

    /**
     * There are three detect overloads: one selects by EDetectMode, and the other two take a raw
     * cardType byte, one of them with an extra piccParam byte array.
     */
    PiccCardInfo detect(EDetectMode mode) throws PiccDevException;

    PiccCardInfo detect(byte cardType, byte[] piccParam) throws PiccDevException;

    PiccCardInfo detect(byte cardType) throws PiccDevException;

    byte[] cmdExchange(byte[] commandBuffer, int msecs) throws PiccDevException;

    void remove(EPiccRemoveMode mode, byte msecs) throws PiccDevException;

    void resetCarrier() throws PiccDevException;

    void setLed(byte mode) throws PiccDevException;


    byte[] isoCommand(byte cid, byte[] send) throws PiccDevException;

    ApduRespInfo isoCommandByApdu(byte cid, ApduSendInfo cmdAPDU) throws PiccDevException;

    void m1Auth(EM1KeyType keyType, byte block, byte[] pass, byte[] uid) throws PiccDevException;

    byte[] m1Read(byte block) throws PiccDevException;

    void m1Write(byte block, byte[] data) throws PiccDevException;

    void m1Operate(EM1OperateType type, byte block, byte[] value, byte updateBlock) throws PiccDevException;


    byte[] extendFunction(byte[] cardEntryCMD) throws PiccDevException;

    void initFelica(byte unknown, byte forceUpdate) throws PiccDevException;

    /**
     * setFelicaTimeout takes an int, while the nearly identically named setFelicaTimeOut below
     * takes a long; the two names differ only in letter case, so every implementer must provide
     * both.
     */
    void setFelicaTimeout(int timeout) throws PiccDevException;



    void setFelicaTimeOut(long timeOut) throws PiccDevException;

    void setParam(PiccPara piccPara) throws PiccDevException;

    void initIso15693(byte unknown) throws PiccDevException;

    void changeBaudRate(int cardBps) throws PiccDevException;

    byte[] cardEmulateListen(byte cardType, int emulateTime, int maxLength) throws PiccDevException;

    byte[] cardEmulateReceive(int maxLen, int timeout) throws PiccDevException;

    void cardEmulateSend(byte[] cmd) throws PiccDevException;

    void cardEmulateSetListenPara(byte[] atqb, byte[] sak, byte[] uid, byte[] ats) throws PiccDevException;

    PiccPara readParam() throws PiccDevException;

    /**
     * setPort is the only method here without PiccDevException, so callers need no checked handler
     * for it.
     */
    void setPort(EUartPort port);
}
