package com.pax.dal;

import com.pax.dal.entity.ApnInfo;
import com.pax.dal.entity.EChannelType;
import com.pax.dal.entity.ERoute;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.EWifiSleepPolicy;
import com.pax.dal.entity.LanParam;
import com.pax.dal.entity.LanProxyInfo;
import com.pax.dal.entity.MobileParam;
import com.pax.dal.entity.ModemParam;
import com.pax.dal.entity.UartParam;

import java.util.List;

/**
 * Interface for controlling comm info, like APN setting.
 *
 * @see IComm
 * @see ApnInfo
 */
public interface IDalCommManager {

    /**
     * Get channel object.
     *
     * @param channel channel type.
     * @return channel interface.
     */
    IChannel getChannel(EChannelType channel);

    /**
     * Get available UART comm port.
     *
     * @return UART comm port list.
     */
    List<EUartPort> getUartPortList();

    /**
     * Get modem status.
     *
     * @return modem status.
     */
    byte getModemStatus();


    /**
     * Create UART comm object.
     * <p/>
     * support COM1-COM6, UART0-NL3000, UART1-NL3000, DEBUG port, CDC(accroding to CDC state)
     *
     * @param param : {@link UartParam}
     * @return COMM object.
     * @see IComm
     */
    IComm createUartComm(UartParam param);

    /**
     * Create Modem comm object.
     *
     * @param param : {@link ModemParam}
     * @return COMM object.
     * @see ModemParam
     * @see IComm
     */
    IComm getModemComm(ModemParam param);

    /**
     * Gets lan config.
     *
     * @return lan config
     * @see LanParam
     */
    LanParam getLanConfig();

    /**
     * Sets lan config.
     *
     * @param info {@link LanParam#dns1}、{@link LanParam#dns2}、{@link LanParam#dhcp}、{@link LanParam#ip}、{@link LanParam#mask}、{@link LanParam#gateway}
     */
    void setLanParam(LanParam info);

    /**
     * Set lan proxy information
     *
     * @param lanProxyInfo    LanProxyInfo (proxy.apk)
     * @see LanProxyInfo
     */
    void setLanProxyInfo(LanProxyInfo lanProxyInfo);

    /**
     * Set Mobile param
     *
     * @param param    {@link MobileParam}
     * @see MobileParam
     */
    void setMobileParam(MobileParam param);

    /**
     * Add a route to the fixed routing table.
     *
     * @param route     IP address/subnet mask or domain name
     * @param type      route type
     * @return  boolean
     * @see ERoute
     * Note: This function needs to add a corresponding route record in the priority network, e.g. Setting LAN priority network routing is not supported
     */
    boolean setRoute(String route, ERoute type);

    /**
     * Remove a existing route from the fixed routing table.
     *
     * @param route IP address or domain name
     * @param type  route type
     * @return  boolean
     * @see ERoute
     * Note: Routes will not be actually deleted without network disconnection
     */
    boolean removeRoute(String route, ERoute type);

    /**
     * Get a list of all existing routes.
     *
     * @return List of routes
     */
    List<String> getRouteList();

    /**
     * enable multi path.
     *
     * @return whether set multi path action succeed. Note: 1)return false if device was not enabled, eg,
     * you have something set but not commit yet; 2)PAXVPN will not effect after enable multi path
     */
    boolean enableMultiPath();

    /**
     * enable multi path.
     *
     * @param mode 0x01 balance mode;
     *             0x02 redundancy mode
     * @return whether set multi path action succeed. Note: 1)return false if device was not enabled, eg,
     * you have something set but not commit yet; 2)PAXVPN will not effect after enable multi path
     */
    boolean enableMultiPath(int mode);

    /**
     * Check current status of multi path.
     *
     * @return true if multi path is in use.
     */
    boolean isMultiPathEnabled();

    /**
     * disable multi path.
     *
     * @return whether set multi path action succeed. Note: return false if device was not enabled, eg,
     * you have something set but not commit yet.
     */
    boolean disableMultiPath();

    /**
     * enabled channel exclusively.
     *
     * @param ch      channel type.
     * @param timeout ms.
     * @return current mobile status, valid after busy error occurs
     */
    int enableChannelExclusive(EChannelType ch, int timeout);

    /**
     * set mobile param.
     *
     * @param apn      apn setting.
     * @param username username.
     * @param password password.
     * @param apnType  apn type.
     * @param authKey  authKey used for get OTP
     * @return 0: Ok.<br>-1: Error.
     */
    int switchAPN(String apn, String username, String password, String apnType, int authKey);

    /**
     * Get active Apn list.
     *
     * @return ApnList
     * @see ApnInfo
     */
    List<ApnInfo> getApnList();


    /**
     * Add Apn to the default table.
     *
     * @param data m8583Data bytes send to POS SOCKt port:9000
     * Escape characters have to be converted to byte[] format
     * eg : m8583Data= {0x00,0x18, 0x24, '9', '.', '5','9', '9', 0x1c, 'A', '3', '0', '3','.','0','0',
     *                  0x1c, 'A', 'T', 'L', 'A', 'S', '.', 'M','S', '1','.', 'V','D', 'P', 'H','O','N','E'}
     * ="{"2.599<27>A30.00<27>ATLAS.MS1.VDPHONE"}";
     * Supported apn formats
     * 1 text，33 byte
     * 2 n ..n text，nn<27>n ..n text
     * 3 chnet cts，48 byte
     * 4 challenge req，64 byte
     * 5 challenge resp，107 byte
     * @return  boolean
     */
    boolean addApns(byte[] data);

    /**
     * Remove Apn from the default table.
     *
     * @param mcc mcc
     * @return boolean
     */
    boolean removeApn(String mcc);

    /**
     * Gets current apn info.
     *
     * @return ApnInfo
     * @see ApnInfo
     */
    ApnInfo getCurrentApn();

    /**
     * Gets ethernet interface state.
     *
     * @return true if enabled, false if disabled
     *
     */
    boolean getEthernetIfaceState();

    /**
     * Set the automatic sleep policy
     * @param eWifiSleepPolicy {@link EWifiSleepPolicy}
     */
    void setWifiSleepPolicy( EWifiSleepPolicy eWifiSleepPolicy);

    /**
     * Check if the mobile network is enable
     * @return true：Enable，false：Disable
     */
    boolean isMobileEnabled();

    /**
     * Show the Wifi hotspot configuration interface
     */
    void showWifiHotspotSettings();

    /**
     * Disable Wifi hotspot and hide the setting UI
     */
    void disableWifiHotspotAndHideSettings();
}
