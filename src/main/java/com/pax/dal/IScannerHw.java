/*
 * Declares a scanner hardware contract whose methods all throw the checked ScannerHwDevException.
 * Reads take an int timeout and return ScanResult or ScanResultRaw, while barcode and
 * configuration settings travel as string-keyed maps.
 */
package com.pax.dal;

import com.pax.dal.entity.ScanResult;
import com.pax.dal.entity.ScanResultRaw;
import com.pax.dal.exceptions.ScannerHwDevException;

import java.util.Map;

public interface IScannerHw {

    void open() throws ScannerHwDevException;

    void close() throws ScannerHwDevException;

    ScanResult read(int timeout) throws ScannerHwDevException;


    ScanResultRaw readRaw(int timeout) throws ScannerHwDevException;

    int[] getSupportFormat() throws ScannerHwDevException;

    /**
     * setBarcodeMap and getBarcodeMap exchange a Map of String to Integer, whereas setConfig and
     * getConfig use a Map of String to String.
     */
    void setBarcodeMap(Map<String, Integer> barcodeMap) throws ScannerHwDevException;

    Map<String, Integer> getBarcodeMap() throws ScannerHwDevException;

    void setScannerLight(byte red , byte green) throws ScannerHwDevException;


    void setConfig(Map<String, String> config) throws ScannerHwDevException;

    Map<String, String> getConfig() throws ScannerHwDevException;

    void setPreviewFormat(int format) throws ScannerHwDevException;


    int getPreviewFormat() throws ScannerHwDevException;

    void stop() throws ScannerHwDevException;

}
