/*
 * Holds a snapshot of a device's identity, software versions and Wi-Fi state, mostly as plain
 * strings plus one EWifiManageType. Values are filled in through setters and read back through
 * getters. No field is validated or given a default, so any value never set reads as null, and
 * toString prints every field on one bracketed line.
 */
package com.pax.baselink.api;

/**
 * Each setter replaces its field outright. None of them rejects a null, an empty string or a badly
 * formed value, such as an invalid address in the AP fields.
 */
public class BDeviceInfo {

    private String model;
    private String vendor;
    private String productSN;
    private String customerSN;
    private String prolinAppVer;
    private String prolinOSVer;
    /**
     * Free-form extra text; nothing in this class parses or splits it.
     */
    private String exDeviceInfo;

    //wifi信息
    private String wifiStatus;
    /**
     * The only field not held as a String; toString prints it under the label wifiWorkMode instead
     * of its own field name.
     */
    private EWifiManageType wifiManageType;
    private String wifiSsid;
    private String wifiPasswd;
    /**
     * The four AP fields match those of BWifiManageParam and are kept as text, so each address
     * stays in whatever form the setter was given.
     */
    private String apIpPoolStart;
    private String apIpPoolEnd;
    private String apMask;
    private String apGateway;

    
    
    
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProductSN() {
        return productSN;
    }

    public void setProductSN(String productSN) {
        this.productSN = productSN;
    }

    public String getCustomerSN() {
        return customerSN;
    }

    public void setCustomerSN(String customerSN) {
        this.customerSN = customerSN;
    }

    public String getProlinAppVer() {
        return prolinAppVer;
    }

    public void setProlinAppVer(String prolinAppVer) {
        this.prolinAppVer = prolinAppVer;
    }

    public String getProlinOSVer() {
        return prolinOSVer;
    }

    public void setProlinOSVer(String prolinOSVer) {
        this.prolinOSVer = prolinOSVer;
    }

    public String getExDeviceInfo() {
        return exDeviceInfo;
    }

    public void setExDeviceInfo(String exDeviceInfo) {
        this.exDeviceInfo = exDeviceInfo;
    }

    public EWifiManageType getWifiManageType() {
        return wifiManageType;
    }

    public void setWifiManageType(EWifiManageType wifiManageType) {
        this.wifiManageType = wifiManageType;
    }

    public String getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiPasswd() {
        return wifiPasswd;
    }

    public void setWifiPasswd(String wifiPasswd) {
        this.wifiPasswd = wifiPasswd;
    }

    public String getApIpPoolStart() {
        return apIpPoolStart;
    }

    public void setApIpPoolStart(String apIpPoolStart) {
        this.apIpPoolStart = apIpPoolStart;
    }

    public String getApIpPoolEnd() {
        return apIpPoolEnd;
    }

    public void setApIpPoolEnd(String apIpPoolEnd) {
        this.apIpPoolEnd = apIpPoolEnd;
    }

    public String getApMask() {
        return apMask;
    }

    public void setApMask(String apMask) {
        this.apMask = apMask;
    }

    public String getApGateway() {
        return apGateway;
    }

    public void setApGateway(String apGateway) {
        this.apGateway = apGateway;
    }

    /**
     * The output begins with "BaseDeviceInfo [" rather than the class name. The Wi-Fi part is
     * separated by commas with no spaces, so a search through logs for these values must use these
     * exact labels and this layout.
     */
    @Override
    public String toString() {
        return "BaseDeviceInfo [model=" + model + ", vendor=" + vendor + ", productSN=" + productSN + ", customerSN="
                + customerSN + ", prolinAppVer=" + prolinAppVer + ", prolinOSVer=" + prolinOSVer + ", exDeviceInfo=" + exDeviceInfo + ","
                + "wifiWorkMode=" + wifiManageType + ",wifiStatus=" + wifiStatus + ",wifiSsid=" + wifiSsid
                + ",wifiPasswd=" + wifiPasswd + ",apIpPoolStart=" + apIpPoolStart + ",apIpPoolEnd=" + apIpPoolEnd
                + ",apMask=" + apMask + ",apGateway=" + apGateway + "]";
    }

}
