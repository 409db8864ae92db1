/*
 * Carries the settings for one Wi-Fi management request: the mode as an EWifiManageType, the SSID
 * and password, the AP address pool, mask and gateway, and whether the SSID is shown. It is a
 * plain getter and setter bean with an explicit no-argument constructor and no checks, so any
 * field left unset is null.
 */
package com.pax.baselink.api;

public class BWifiManageParam {
	
    private EWifiManageType manageType;
	private String ssid;
	private String passwd;
    private String apIpPoolStart;
    private String apIpPoolEnd;
	private String apMask;
    private String apGateway;
    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null into a boolean
     * throws NullPointerException.
     */
    private Boolean isShowSsid;
	
	public BWifiManageParam() {
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	
	
	public EWifiManageType getManageType() {
        return manageType;
    }

    public void setManageType(EWifiManageType wifiManageType) {
        this.manageType = wifiManageType;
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
