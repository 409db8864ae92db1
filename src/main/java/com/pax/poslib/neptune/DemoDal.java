/*
 * Answers each device-layer request from module objects built together with the instance. Getters
 * that take a type ignore it, so each contactless reader type gets the same reader and each PED
 * type gets the same PED. Callers must check every null return; LightScannerActivity, for one,
 * treats the null scanner as a cancelled scan.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IBase;
import com.pax.dal.ICardReaderHelper;
import com.pax.dal.ICashDrawer;
import com.pax.dal.ICustomerDisplay;
import com.pax.dal.IDAL;
import com.pax.dal.IDalCommManager;
import com.pax.dal.IDeviceInfo;
import com.pax.dal.IFaceDetector;
import com.pax.dal.IFingerprintReader;
import com.pax.dal.IIDReader;
import com.pax.dal.IIDReaderEx;
import com.pax.dal.IIcc;
import com.pax.dal.IKeyBoard;
import com.pax.dal.ILPR;
import com.pax.dal.ILivenessDetector;
import com.pax.dal.IMag;
import com.pax.dal.INetwork;
import com.pax.dal.IOCR;
import com.pax.dal.IP2PE;
import com.pax.dal.IPaxVpn;
import com.pax.dal.IPaymentDevice;
import com.pax.dal.IPed;
import com.pax.dal.IPedAuthManager;
import com.pax.dal.IPedBg;
import com.pax.dal.IPedCustomization;
import com.pax.dal.IPedKeyIsolationManager;
import com.pax.dal.IPedKeyIsolationMixedManager;
import com.pax.dal.IPedNp;
import com.pax.dal.IPedTrSys;
import com.pax.dal.IPhoneManager;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.IPuk;
import com.pax.dal.IScanCodec;
import com.pax.dal.IScanner;
import com.pax.dal.IScannerHw;
import com.pax.dal.ISys;
import com.pax.dal.ITypeA;
import com.pax.dal.IWLCustomerDisplay;
import com.pax.dal.IWifiProbe;
import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EScannerType;
import com.pax.dal.pedkeyisolation.IPedKeyIsolation;

/**
 * The device layer off the terminal: each module the app reaches is one of the Demo* devices, made
 * once and handed out on every call (both contactless reader types share one). Modules the app
 * does not reach are null.
 */
class DemoDal implements IDAL {

    /**
     * These are built once with this object, so every getter call returns the same module and
     * anything a module holds carries over between calls.
     */
    private final IPrinter printer = new DemoPrinter();
    private final IMag mag = new DemoMag();
    private final IIcc icc = new DemoIcc();
    private final IPicc picc = new DemoPicc();
    private final IPed ped = new DemoPed();
    private final IPuk puk = new DemoPuk();
    private final ISys sys = new DemoSys();
    private final IIDReader idReader = new DemoIDReader();
    private final IIDReaderEx idReaderEx = new DemoReaderEx();
    private final IPhoneManager phoneManager = new DemoPhoneManager();
    private final IKeyBoard keyBoard = new DemoKeyBoard();

    @Override
    public ITypeA getTypeA() {
        // This returns null, as do the other getters below that have no field behind them; a
        // caller that uses the result without checking fails with a NullPointerException.
        return null;
    }

    @Override
    public IPrinter getPrinter() {
        return printer;
    }

    @Override
    public IMag getMag() {
        return mag;
    }

    @Override
    public IIcc getIcc() {
        return icc;
    }

    @Override
    public IPicc getPicc(EPiccType type) {
        // The type is not looked at, so a request for either contactless reader type returns this
        // one reader.
        return picc;
    }

    @Override
    public IPed getPed(EPedType type) {
        // Every PED type maps to this one PED, whichever type is asked for.
        return ped;
    }

    @Override
    public IPedKeyIsolation getPedKeyIsolation(EPedType type, byte[] authData) {
        // Key-isolation access is not available here, and the auth data is not read.
        return null;
    }

    @Override
    public IPedKeyIsolationManager getPedKeyIsolationManager(EPedType type) {
        return null;
    }

    @Override
    public IPedKeyIsolationMixedManager getPedKeyIsolationMixedManager() {
        return null;
    }

    @Override
    public IPuk getPuk() {
        return puk;
    }

    @Override
    public IDalCommManager getCommManager() {
        // This returns null, so comm management through this device layer is not available.
        return null;
    }

    @Override
    public ISys getSys() {
        return sys;
    }

    @Override
    public IP2PE getP2PE() {
        return null;
    }

    @Override
    public IFingerprintReader getFingerprintReader() {
        return null;
    }

    @Override
    public ILivenessDetector getLivenessDetector() {
        return null;
    }

    @Override
    public IIDReader getIDReader() {
        // The basic and extended ID readers are separate objects.
        return idReader;
    }

    @Override
    public IBase getBase() {
        return null;
    }

    @Override
    public ICashDrawer getCashDrawer() {
        return null;
    }

    @Override
    public IWLCustomerDisplay getWLCustomerDisplay() {
        return null;
    }

    @Override
    public ICustomerDisplay getCustomerDisplay() {
        return null;
    }

    @Override
    public IScannerHw getScannerHw() {
        return null;
    }

    @Override
    public IScanner getScanner(EScannerType type) {
        // This returns null for every scanner type, which makes LightScannerActivity post a cancel
        // and close.
        return null;
    }

    @Override
    public IScanCodec getScanCodec() {
        return null;
    }

    @Override
    public IScanCodec getScanCodec(int type) {
        // Both codec getters return null, whatever the type.
        return null;
    }

    @Override
    public IDeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
    public IPhoneManager getPhoneManager() {
        // This returns the field built with this object, unlike the device-info and network
        // getters around it.
        return phoneManager;
    }

    @Override
    public ILPR getLPR() {
        return null;
    }

    @Override
    public IPaymentDevice getPaymentDevice() {
        return null;
    }

    @Override
    public ICardReaderHelper getCardReaderHelper() {
        return null;
    }

    @Override
    public IKeyBoard getKeyBoard() {
        // The keyboard is the last field-backed module in this order; every getter after it except
        // getIDReaderEx returns null.
        return keyBoard;
    }

    @Override
    public IWifiProbe getWifiProbe() {
        return null;
    }

    @Override
    public IPedBg getPedBg() {
        return null;
    }

    @Override
    public IOCR getOCR() {
        return null;
    }

    @Override
    public IFaceDetector getFaceDetector() {
        return null;
    }

    @Override
    public IPedTrSys getPedTrSys() {
        return null;
    }

    @Override
    public IIDReaderEx getIDReaderEx() {
        // Returns the DemoReaderEx made together with this object.
        return idReaderEx;
    }

    @Override
    public IPedCustomization getPedCustomization() {
        return null;
    }

    @Override
    public IPedAuthManager getPedAuthManager() {
        return null;
    }

    @Override
    public IPaxVpn getPaxVpn() {
        return null;
    }

    @Override
    public IPedNp getPedNp() {
        return null;
    }

    @Override
    public INetwork getNetwork() {
        // This also returns null, so network state cannot be read through this device layer.
        return null;
    }
}
