/*
 * Holds routing, serial-port and LAN address settings as strings, plus a list of USB device
 * descriptions, each a map from string keys to string values. It can be filled field by field
 * through setters, or in one step through the twelve-argument constructor, which sets only some of
 * the fields. toString renders most fields on one line.
 */
package com.pax.base.mis;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseRouteParam {
    private String routing;
    private String pinpadParam;
    private String com1Param;
    private String com2Param;
    private String usbcomParam;
    private String comMaxGap;
    /**
     * The LAN fields are address text with no format check on the IP, netmask, gateway or DNS
     * values.
     */
    private String lanLocalIpMode;
    private String lanIp;
    private String lanNetmask;
    private String lanGw;
    private String lanDns1;
    private String lanDns2;
    /**
     * Stored by reference. setUsbDevInfoList keeps the caller's list and getUsbDeviceList returns
     * that same list, so edits made on either side show on both.
     */
    private ArrayList<HashMap<String, String>> usbDeviceList;


    public String getRouting() {
        return routing;
    }
    public void setRouting(String routing) {
        this.routing = routing;
    }
    public String getPinpadParam() {
        return pinpadParam;
    }
    public void setPinpadParam(String pinpadParam) {
        this.pinpadParam = pinpadParam;
    }
    public String getCom1Param() {
        return com1Param;
    }
    public void setCom1Param(String com1Param) {
        this.com1Param = com1Param;
    }
    public String getCom2Param() {
        return com2Param;
    }
    public void setCom2Param(String com2Param) {
        this.com2Param = com2Param;
    }
    public String getUsbcomParam() {
        return usbcomParam;
    }
    public void setUsbcomParam(String usbcomParam) {
        this.usbcomParam = usbcomParam;
    }
    public String getComMaxGap() {
        return comMaxGap;
    }
    public void setComMaxGap(String comMaxGap) {
        this.comMaxGap = comMaxGap;
    }
    public String getLanLocalIpMode() {
        return lanLocalIpMode;
    }
    public void setLanLocalIpMode(String lanLocalIpMode) {
        this.lanLocalIpMode = lanLocalIpMode;
    }
    public String getLanIp() {
        return lanIp;
    }
    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }
    public String getLanNetmask() {
        return lanNetmask;
    }
    public void setLanNetmask(String lanNetmask) {
        this.lanNetmask = lanNetmask;
    }
    public String getLanGw() {
        return lanGw;
    }
    public void setLanGw(String lanGw) {
        this.lanGw = lanGw;
    }
    public String getLanDns1() {
        return lanDns1;
    }
    public void setLanDns1(String lanDns1) {
        this.lanDns1 = lanDns1;
    }
    public String getLanDns2() {
        return lanDns2;
    }
    public void setLanDns2(String lanDns2) {
        this.lanDns2 = lanDns2;
    }
    public ArrayList<HashMap<String, String>> getUsbDeviceList() {
        return usbDeviceList;
    }
    /**
     * The setter's name (UsbDevInfoList) differs from the getter's (UsbDeviceList), but both read
     * and write the same usbDeviceList field.
     */
    public void setUsbDevInfoList(ArrayList<HashMap<String, String>> usbDeviceList) {
        this.usbDeviceList = usbDeviceList;
    }
    /**
     * Leaves every field null, for filling through the setters.
     */
    public BaseRouteParam(){}

    /**
     * lanProto and lanDestination are accepted but stored nowhere, and usbcomParam, comMaxGap and
     * usbDeviceList stay null. All twelve parameters are Strings, so arguments passed in the wrong
     * order still compile and land in the wrong fields.
     */
    public BaseRouteParam(String routing, String pinPad, String com1, String com2,
                          String lanProto, String lanDestination, String localMode, String lanIP,
                          String lanNetmask, String lanGateway, String lanDns1, String lanDns2){
        this.routing = routing;
        this.pinpadParam = pinPad;
        this.com1Param = com1;
        this.com2Param = com2;
        this.lanLocalIpMode = localMode;
        this.lanIp = lanIP;
        this.lanNetmask = lanNetmask;
        this.lanGw = lanGateway;
        this.lanDns1 = lanDns1;
        this.lanDns2 = lanDns2;
    }
    /**
     * Omits usbcomParam and usbDeviceList and places comMaxGap last. Unset fields print as null.
     */
    @Override
    public String toString() {
        return "BaseRouteParam [routing=" + routing + ", pinpadParam="
                + pinpadParam + ", com1Param=" + com1Param + ", com2Param=" +com2Param
                + ", lanLocalIpMode=" + lanLocalIpMode
                + ", lanIp=" + lanIp + ", lanNetmask=" + lanNetmask
                + ", lanGw=" + lanGw + ", lanDns1=" + lanDns1 + ", lanDns2=" + lanDns2
                + ",comMaxGap=" + comMaxGap + "]";
    }
}
