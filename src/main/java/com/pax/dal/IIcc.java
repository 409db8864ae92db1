package com.pax.dal;

import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.IccPara;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;
import com.pax.dal.memorycard.ICardAT88SC102;
import com.pax.dal.memorycard.ICardAT88SC153;
import com.pax.dal.memorycard.ICardAT88SC1608;
import com.pax.dal.memorycard.ICardSle4428;
import com.pax.dal.memorycard.ICardSle4442;

/**
 * Interface for controlling the IC card slot.
 * If your POS has only one slot for IC, please use the first parameter as 0; <br>
 * Bank Card Slot parameter is [0X00]; <br>
 * SAM slot parameter is [0X01]; <br>
 */
public interface IIcc {

    /**
     * Detect if smartcard or SAM card is inserted in slot.
     *
     * @param slot if you have only one Slot,value is 0.
     * @return true if the card is inserted, false if not.
     */
    boolean detect(byte slot) throws IccDevException;

    /**
     * Switch on the corresponding slot power.
     * After IC card is inserted,you should call this to active icc first.
     *
     * @param slot voltage grade of card: IC_VOLTAGE_CLASS_A,IC_VOLTAGE_CLASS_B,IC_VOLTAGE_CLASS_AUTO.<br>
     * @return atr bytes
     */
    byte[] init(byte slot) throws IccDevException;

    /**
     * Setting the automatic IC responding feature.
     *
     * @param slot   The slot number of the card. If you have only one Slot, value is 0.
     * @param enable If false, it indicates device won't return atr when icc is powered up ,
     *               if true, it indicates device will return atr when device power up slot.
     *               Default value is true.
     */
    void autoResp(byte slot, boolean enable) throws IccDevException;

    /**
     * This interface is used only for EMV transaction. Most pos users should use the interface ISOCommand.
     *
     * @param slot the IC slot，the recommended slot numbers of POS'IC slot are: 0x00 (bank card slot) and 0x01 (SAM slot).<br>
     * @param cApdu the APDU command sent to IC.
     *
     * @return the APDU response from IC, not including SW1 and SW2. If SW1 or SW2 is not 0x90 or 0x00,
     *          we suggest you call {@link #autoResp(byte, boolean)} first,
     * then reset and obtain ATR by call {@link #init(byte)} before your next command.<br>
     * cApdu param: 5bytes or 5+xx+01<br>
     * cmd_l must be 5 bytes or 6 bytes less than 256<br>
     *  |-------------|----|--|--|-------|
     *  | cla | ins | p1 | p2 | p3 |
     *  | 00 | 73 | 02 | 00 | 0a |
     *  | 00 | 73 | 02 | 00 | + 0xff|
     *  |-----------------------------|
     * cApdu param: 5bytes or 6+xx bytes  greater than 256<br>
     *  |-------------|----|----|--|-------|----|
     *  | cla | ins  | p1 | p2 | 00 | xxxx |
     *  | 00  | 73 | 02 | 00 | 80 | ffff |
     *  | 00 | 73 | 02 | 00 | + 0x00 | 0xff |
     *  |-------------|----|----|----|-------|
     * @throws IccDevException
     */
    byte[] isoCommand(byte slot, byte[] cApdu) throws IccDevException;

    /**
     * This interface is used only for EMV transaction. Most pos users should use the interface ISOCommand.
     *
     * @param slot the IC slot Number,the value for POS slot may be 0x00 (bank card slot) and 0x01 (SAM slot).<br>
     * @param cApdu the APDU command sent to IC.
     * Supported format：Case4 & Short        Length of Data Field ：0-65535<br>

     * @param cApdu:<br>
     * Content                                Length(byte)                  Note<br>
     * Header(CLA,INS,P1,P2)                  4<br>
     * Lc                                                     1                                     Length of Data Field ：1-3 bytes
     * LcExtFlag                              1B                                                   Only support    :0x00 （Lc no langer than 255）<br>
     * Data                                Lc                                                    Any data. Note:Data length indicated by Lc excluding Le.
     * Le                                    1 or 2                                          Only support: range from 1 to 255<br>
     *
     * @return null if error occurs
     * APDU Response<br>
     * Content Length(byte) Note<br>
     * ResponseData MaxLe                                        Data returned
     * SW1                                1                                        SW1
     * SW2                                1                                        SW2
     * @throws IccDevException
     */
    ApduRespInfo isoCommandByApdu(byte slot, final ApduSendInfo cApdu) throws IccDevException;

    /**
     * This interface is used for communication with Contact EMV card, SIM card, and non EMV card. e.g. Memory Card<br>.
     *
     * @param slot If you have only one Slot,value is 0.<br>
     * @param cmd values as below.<br>
     * 0x00 for command<br>
     * 0x01 for dataIn<br>
     * 0x02 for dataOut<br>
     * 0x03 for SW1SW2<br>
     * e.g., received card data： 01 02 98，then: dataOut = new byte[]{0x01,0x02}; SW1SW2 = new byte[]{(byte) 0x98};
     * @throws IccDevException throws when failure
     */
    byte[] cmdExchange(byte slot, byte[] cmd) throws IccDevException;

    /**
     * Switch off the corresponding slot.
     *
     * @param slot The slot number of the card. If you have only one Slot, value is 0.
     */
    void close(byte slot) throws IccDevException;

    /**
     * get parameter of slot.
     *
     * @param slot The slot number of the card. If you have only one Slot, value is 0.
     * @return parameter of the slot
     * @see IccPara
     * @throws IccDevException
     */
    IccPara readParam(byte slot) throws IccDevException;

    /**
     * set parameter of slot.
     *
     * @param slot The slot number of the card. If you have only one Slot, value is 0.
     *             param  params which wants to set
     * @throws IccDevException
     */
    void setParam(byte slot, IccPara param) throws IccDevException;

    /**
     * light Icc slot.
     *
     * @param open <br>
     *             true : open light<br>
     *             false : close light
     * @throws IccDevException
     */
    void light(boolean open) throws IccDevException;

    /**
     * only S51 device has this API
     * @return ICardAT24Cxx
     */
    ICardAT24Cxx getCardAT24Cxx();

    /**
     * only S51 device has this API
     * @return ICardAT88SC1608
     */
    ICardAT88SC1608 getCardAT88SC1608();

    /**
     * only S51 device has this API
     * @return ICardAT88SC102
     */
    ICardAT88SC102 getCardAT88SC102();

    /**
     * only S51 device has this API
     * @return ICardAT88SC153
     */
    ICardAT88SC153 getCardAT88SC153();

    /**
     * only S51 device has this API
     * @return ICardSle4442
     */
    ICardSle4442 getCardSle4442();

    /**
     * only S51 device has this API
     * @return ICardSle4428
     */
    ICardSle4428 getCardSle4428();
}
