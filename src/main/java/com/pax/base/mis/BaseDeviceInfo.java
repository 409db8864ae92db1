/*
 * Holds device identity and Wi-Fi or access-point settings as plain strings behind getters and
 * setters, with no parsing, validation or defaults. Every field starts null and changes only
 * through its setter. toString assembles the fields into one bracketed line for display or
 * logging.
 */
package com.pax.base.mis;

public class BaseDeviceInfo {
    /**
     * The identity fields, model through exDeviceInfo, are opaque text that the class never
     * interprets, so producers and consumers must agree on their format.
     */
    private String model;
    private String vendor;
    private String productSN;
    private String customerSN;
    private String prolinAppVer;
    private String prolinOSVer;
    private String exDeviceInfo;
    /**
     * Wi-Fi state and credentials are stored as received. wifiWorkMode and wifiStatus are strings
     * rather than enums, so any value is accepted.
     */
    private String wifiWorkMode;
    private String wifiStatus;
    private String wifiSsid;
    private String wifiPasswd;
    /**
     * Access-point address settings. Nothing checks that apIpPoolStart precedes apIpPoolEnd or
     * that either is a well-formed address.
     */
    private String apIpPoolStart;
    private String apIpPoolEnd;
    /**
     * These two are kept apart from wifiSsid and wifiPasswd and hold a target network. The setters
     * for the two pairs never touch each other's fields.
     */
    private String wifiSsidToBeConnected;
    private String wifiPwdToBeConnected;
    private String apMask;
    private String apGateway;


    /**
     * Getters return the stored reference and setters replace it. No copy or trimming is made, and
     * null may be stored to mark a field unset again.
     */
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


    public String getWifiSsid() {
        return wifiSsid;
    }
    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiWorkMode() {
        return wifiWorkMode;
    }
    public void setWifiWorkMode(String wifiWorkMode) {
        this.wifiWorkMode = wifiWorkMode;
    }

    public String getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getWifiPasswd() {
        return wifiPasswd;
    }
    public void setWifiPasswd(String wifiPasswd) {
        this.wifiPasswd = wifiPasswd;
    }
    public String getWifiSsidToBeConnected() {
        return wifiSsidToBeConnected;
    }

    public void setWifiSsidToBeConnected(String wifiSsidToBeConnected) {
        this.wifiSsidToBeConnected = wifiSsidToBeConnected;
    }
    public String getWifiPwdToBeConnected() {
        return wifiPwdToBeConnected;
    }
    public void setWifiPwdToBeConnected(String wifiPwdToBeConnected) {
        this.wifiPwdToBeConnected = wifiPwdToBeConnected;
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
     * Lists every field except apMask and apGateway, including both password fields as stored.
     * String concatenation turns an unset field into the text null, so a fresh object prints
     * model=null, vendor=null and so on.
     */
    @Override
    public String toString() {
        return "BaseDeviceInfo [model=" + model + ", vendor=" + vendor
                + ", productSN=" + productSN + ", customerSN=" + customerSN
                + ", prolinAppVer=" + prolinAppVer+ ", prolinOSVer=" + prolinOSVer
                +", exDeviceInfo=" + exDeviceInfo+",wifiWorkMode=" + wifiWorkMode+",wifiStatus=" + wifiStatus
                +",wifiSsid=" + wifiSsid+",wifiPasswd=" + wifiPasswd
                +",apIpPoolStart=" + apIpPoolStart+",apIpPoolEnd=" + apIpPoolEnd
                +",wifiSsidToBeConnected=" + wifiSsidToBeConnected+",wifiPwdToBeConnected=" + wifiPwdToBeConnected
                + "]";
    }

}
