/*
 * Carries the settings for a Wi-Fi management request: a management type, network name and
 * password, a visibility flag, and access-point address fields. All are set and read through plain
 * accessors with no validation.
 */
package com.pax.base.mis;

public class BaseWifiManageParama {
	private String manageType;
	private String ssid;
	private String passwd;
	/**
	 * A boxed Boolean, so null means unset and differs from false. Unboxing a null getIsShowSsid()
	 * result into a boolean throws NullPointerException.
	 */
	private Boolean isShowSsid;
	private String apIpPoolStart;
	private String apIpPoolEnd;
	private String apMask;
	private String apGateway;
	
	
	
	public String getManageType() {
		return manageType;
	}
	public void setManageType(String manageType) {
		this.manageType = manageType;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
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
	public Boolean getIsShowSsid() {
		return isShowSsid;
	}
	public void setIsShowSsid(Boolean isShowSsid) {
		this.isShowSsid = isShowSsid;
	}
}
