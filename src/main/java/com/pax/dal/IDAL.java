package com.pax.dal;

import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EScannerType;
import com.pax.dal.pedkeyisolation.IPedKeyIsolation;

/**
 * The PAX device abstraction level API for accessing underlying external and external devices or peripherals, such as card reader, PED, printer,
 * LED, beeper and serial communication port etc.
 * <p>
 * Warning: All basic module or device general APIs should be used in the base thread,otherwise there is a risk of crash
 * @see IScannerHw {@link IScanner}
 * @see IScanCodec
 * @see com.pax.dal.IMag
 * @see com.pax.dal.IIcc
 * @see com.pax.dal.IPicc
 * @see com.pax.dal.IPed
 * @see com.pax.dal.IPrinter
 * @see com.pax.dal.IPuk
 * @see com.pax.dal.IP2PE
 * @see com.pax.dal.IFingerprintReader
 * @see com.pax.dal.ILivenessDetector
 * @see com.pax.dal.IIDReader
 * @see com.pax.dal.IBase
 * @see com.pax.dal.ICashDrawer
 * @see ICustomerDisplay
 * @see com.pax.dal.IKeyBoard
 * @see com.pax.dal.IPedNp
 */
public interface IDAL {

    /**
     * Get the API of the reader module,return ISO format card information, only support UPT, SPDH150 and other special readers
     *
     * @return API of the reader module
     */
    ITypeA getTypeA();

    /**
     * Get the interface class of the Printer module
     *
     * @return the interface class of the Printer
     */
    IPrinter getPrinter();

    /**
     * Get the interface class of the Mag module
     *
     * @return the interface class of the Mag
     */
    IMag getMag();

    /**
     * Get the interface class of the Icc module
     *
     * @return the interface class of the Icc
     */
    IIcc getIcc();

    /**
     * Get the interface class of the Picc module
     *
     * @param type type
     * @return the interface class of the Picc
     */
    IPicc getPicc(EPiccType type);

    /**
     * Get the interface class of the Ped module
     *
     * @param type type
     * @return the interface class of the Ped
     */
    IPed getPed(EPedType type);

    /**
     * Get the interface class of the KeyIsolation
     *
     * @param type     type
     * @param authData auth data
     * @return IPedKeyIsolation object
     */
    @Deprecated
    IPedKeyIsolation getPedKeyIsolation(EPedType type, byte[] authData);

    /**
     * Get the interface class of the KeyIsolationManager
     *
     * @param type type
     * @return IPedKeyIsolationManager object
     */
    IPedKeyIsolationManager getPedKeyIsolationManager(EPedType type);

    /**
     * Get the interface class of the KeyIsolationMixed
     *
     * @return IPedKeyIsolationMixed object
     */
    IPedKeyIsolationMixedManager getPedKeyIsolationMixedManager();

    /**
     * Get the interface class of the Puk module
     *
     * @return the interface class of the Puk
     */
    IPuk getPuk();

    /**
     * Get the interface class of the comm module
     *
     * @return the interface class of the comm
     */
    IDalCommManager getCommManager();

    /**
     * Get the interface class of the sys module
     *
     * @return the interface class of the sys
     */
    ISys getSys();

    /**
     * Get the interface class of the P2PE module
     *
     * @return the interface class of the P2PE
     */
    IP2PE getP2PE();

    /**
     * Get the interface class of the IFingerprint module
     *
     * @return {@link  com.pax.dal.IFingerprintReader}
     */
    IFingerprintReader getFingerprintReader();

    /**
     * Get the interface class of the ILivenessDetector module
     *
     * @return {@link  com.pax.dal.ILivenessDetector}
     */
    ILivenessDetector getLivenessDetector();


    /**
     * Get the interface class of the IIDReader module
     *
     * @return {@link  IIDReader}
     */
    IIDReader getIDReader();

    /**
     * Get the interface class of the Base module
     *
     * @return the interface class of the base
     */
    IBase getBase();

    /**
     * Get the interface class of the ICashDrawer module
     *
     * @return the interface class of the cash drawer
     */
    ICashDrawer getCashDrawer();


    /**
     * Get the interface class of the WirelessCustomerDisplay module
     *
     * @return the interface class of the customer display
     */
    IWLCustomerDisplay getWLCustomerDisplay();

    /**
     * Get the interface class of the CustomerDisplay module
     *
     * @return the interface class of the customer display
     */
    ICustomerDisplay getCustomerDisplay();

    /**
     * Gets the scanner hw module.
     *
     * @return the scanner hw module.
     * @see IScannerHw
     */
    IScannerHw getScannerHw();

    /**
     * Gets the Scanner type module.
     *
     * @return the Scanner module.
     * @see IScanner
     */
    IScanner getScanner(EScannerType type);

    /**
     * Gets the scanner codec module.
     * <p/>
     * This api is compatible with previous versions, it is equivalent to calling getScanCodec(0)
     *
     * @return the interface class of the Scan module
     */

    IScanCodec getScanCodec();

    /**
     * Gets the scanner codec module.
     *
     * @return the interface class of the Scan module
     */

    IScanCodec getScanCodec(int type);


    /**
     * Get the interface class of the deviceInfo
     *
     * @return the interface class of the DeviceInfo
     */
    IDeviceInfo getDeviceInfo();


    /**
     * Get the interface class of the IPhoneManager
     *
     * @return the interface class of the PhoneManager
     */
    IPhoneManager getPhoneManager();

    /**
     * Get LPR module API
     */
    ILPR getLPR();

    /**
     * Like the other getters, this returns a module API. The interface note asks for such calls to
     * be made from the base thread.
     */
    IPaymentDevice getPaymentDevice();

    /**
     *  Get card reader auxiliary device
     */
    ICardReaderHelper getCardReaderHelper();

    /**
     * Get keyboard related API
     */
    IKeyBoard getKeyBoard();

    /**
     * get the interface class of the WifiProbe
     *
     * @return the interface class of the WifiProbe
     */
    IWifiProbe getWifiProbe();

    /**
     * get the interface class of the PedBg
     *
     * @return the interface class of the PedBg
     */
    IPedBg getPedBg();
    /**
     * get the interface class of the OCR
     *
     * @return the interface class of the OCR
     */
    IOCR getOCR();
    /**
     * get the interface class of the FaceDetector
     *
     * @return the interface class of the FaceDetector
     */
    IFaceDetector getFaceDetector();

    /**
     * Unlike getPed(EPedType), this getter and getPedCustomization take no PED type argument.
     */
    IPedTrSys getPedTrSys();

    /**
     * This is separate from getIDReader(). Its reader delivers results only through
     * IIDReaderEx.IDReaderExListener after start().
     */
    IIDReaderEx getIDReaderEx();

    /**
     * Takes no arguments. The base-thread rule from the interface note still applies.
     */
    IPedCustomization getPedCustomization();

    /**
     * Get device anti-replay related API
     *
     * @return the interface class of the PedAuthManager
     */
    IPedAuthManager getPedAuthManager();


    /**
     * IDalCommManager notes that PAXVPN has no effect once multi path is enabled. Whether this API
     * has any effect therefore depends on the state reported by
     * getCommManager().isMultiPathEnabled().
     */
    IPaxVpn getPaxVpn();

    /**
     * Get non-PED related API
     *
     * @return the interface class of the IPedNp
     */
    IPedNp getPedNp();

    /**
     * Get network related API
     *
     * @return the interface class of the INetwork
     */
    INetwork getNetwork();
}
