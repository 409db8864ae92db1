/*
 * Declares a wide terminal-system contract covering beeps, device info, firmware and app
 * installation, power, display, time, status and navigation bars, USB, network, terminal locking
 * and launcher settings. Error reporting is mixed: some methods return a boolean or int status,
 * some declare the broad checked Exception, and several take a byte array tk together with an
 * ASCaller argument. The interface holds no state and fixes no call order.
 */
package com.pax.dal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.pax.dal.entity.ASCaller;
import com.pax.dal.entity.BaseInfo;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ENavigationKey;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.entity.ETouchMode;
import com.pax.dal.entity.IAppSwitchListener;
import com.pax.dal.entity.LanParam;
import com.pax.dal.entity.NtpServerParam;
import com.pax.dal.entity.PosMenu;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface ISys {
    /**
     * There are three beep overloads: one with no arguments and no result, one taking a String
     * freq and returning int, and one taking an EBeepMode with a delayTime and returning boolean.
     */
    void beep();

    int beep(String freq);

    boolean beep(EBeepMode beepMode, int delayTime);

    BaseInfo getBaseInfo();

    /**
     * Returns a map keyed by ETermInfoKey, so lookups go by enum constant and each value is a
     * String.
     */
    Map<ETermInfoKey, String> getTermInfo();

    String getDevInterfaceVer();

    int getPedMode();

    /**
     * updateFirmware, installApp and uninstallApp each take a path or package name string and
     * return an int rather than throwing a checked exception.
     */
    int updateFirmware(String filename);

    int installApp(String apkPath);

    int uninstallApp(String packageName);

    void reboot();

    void shutdown();

    void ledControl(byte led, byte ctrlParam);

    /**
     * verifySign declares the general Exception, so any checked failure may reach the caller in
     * addition to the boolean result.
     */
    boolean verifySign(int signType, String inFileName) throws Exception;

    void writeCSN(String csn);

    String readTUSN();

    /**
     * setDate and getDate exchange the date as a String, and the interface defines no format for
     * it.
     */
    void setDate(String time);


    String getDate();

    void updateSystemTimeZoneData(String filepath) throws Exception;


    boolean isOnBase();

    /**
     * setScreenBrightness throws nothing checked, while the getter, the secondary-screen methods
     * and isAutomaticBrightness that follow all declare Exception.
     */
    void setScreenBrightness(int level);

    int getScreenBrightness() throws Exception;

    void setSecScreenBrightness(int level) throws Exception;

    int getSecScreenBrightness() throws Exception;

    boolean isAutomaticBrightness() throws Exception;

    /**
     * lightControl, like ledControl above, takes two byte arguments and returns nothing.
     */
    void lightControl(byte lightNum, byte lightStatus) ;


    /**
     * The rotation setters return boolean and also declare Exception, so a caller must handle both
     * a false result and a thrown exception.
     */
    boolean setAutomaticRotation(boolean enable) throws Exception;


    boolean setScreenRotation(int action) throws Exception;



    boolean isAutomaticRotation() throws Exception;

    int getScreenRotation() throws Exception;

    void enableAutoTime(boolean enable);

    boolean isAutoTime();

    void setTimeZone(String dst);

    boolean set24Hour(boolean enable);

    void enableAutoTimeZone(boolean enable);

    boolean isAutoTimeZone();

    int setSystemLanguage(Locale locale);

    String getSystemLanguage();

    /**
     * switchSimCard selects the card by an int and reports the outcome as a boolean.
     */
    boolean switchSimCard(int card);

    void switchTouchMode(ETouchMode touchMode);

    /**
     * disableKeyEvent and enableKeyEvent are separate calls that each return boolean, rather than
     * one toggle that takes a flag.
     */
    boolean disableKeyEvent();

    boolean enableKeyEvent();

    void enableVolumeKey(boolean enable) throws Exception;


    boolean isVolumeKeyEnable() throws Exception;


    void disableGlobalAirPlane(boolean disable) throws Exception;

    void disableGlobalSilent(boolean disable) throws Exception;

    void setWifiWakeupEnabled(boolean enable) throws Exception;

    /**
     * There are two turnOnWiFiHotspot overloads, and only the one that adds netType declares
     * Exception.
     */
    boolean turnOnWiFiHotspot(String name, String password, int security);

    boolean turnOnWiFiHotspot(String name, String password, int security, int netType) throws Exception;

    boolean turnOffWiFiHotspot();

    /**
     * The enable and show methods for the status and navigation bars are separate setters, each
     * paired with an is-getter below; resetStatusBar takes no argument.
     */
    void enableStatusBar(boolean enable);

    void enableNavigationBar(boolean enable);

    void showStatusBar(boolean visible);

    void showNavigationBar(boolean visible);


    boolean isStatusBarVisible();

    boolean isNavigationBarVisible();

    /**
     * isNavigationKeyEnabled and enableNavigationKey address one key at a time through
     * ENavigationKey.
     */
    boolean isNavigationKeyEnabled(ENavigationKey location);

    boolean isNavigationBarEnabled();


    void enableNavigationKey(ENavigationKey location, boolean enable);


    boolean isStatusBarEnabled();

    void resetStatusBar();

    /**
     * Takes a map from PosMenu to Boolean, so one call can carry a value for each of several menu
     * entries.
     */
    void disablePosMenu(Map<PosMenu, Boolean> menus);

    void setLoadRecentTasks(boolean enable) throws Exception;

    void setDefaultLauncher(boolean enable) throws Exception;

    boolean isPowerKeyEnabled();

    void enablePowerKey(boolean enable);

    void setScreenOffTime(int time) throws Exception;

    int getScreenOffTime() throws Exception;

    /**
     * setSettingsPassword declares no checked exception, while the setSettingsNeedPassword
     * overload that also takes tk and an ASCaller declares Exception.
     */
    void setSettingsPassword(byte[] tk, String lrcKey, ASCaller caller);

    void setSettingsNeedPassword(boolean need);

    void setSettingsNeedPassword(byte[] tk, boolean need, ASCaller caller) throws Exception;

    void setBrightnessMode(boolean auto) throws Exception;

    void enableScreenSaver(boolean enable) throws Exception;

    void setScreenSaverActivateType(int type) throws Exception;

    void setScreenSaverTime(int type) throws Exception;

    void setShortcutAction(String action) throws Exception;

    void setScreenSaver(String package_name, String class_name);

    void goToSleep() throws Exception;

    String getScreenSaver() throws Exception;

    void setScanResultMode(int flag) throws Exception;


    void setAppPowerSaveConfigWithType(String packageName, boolean enable) throws Exception;

    boolean isShortPressPowerKeyDisabled() throws Exception;

    void enableBatterySaverPrompt(boolean enabled) throws Exception;

    void setBatteryManagerEnable(boolean enable) throws Exception;

    /**
     * setWifiStaticIp takes the address, gateway, an int prefixLength, two DNS strings and an
     * isEnableAutoDns flag, and returns boolean without declaring a checked exception.
     */
    boolean setWifiStaticIp(String ip, String gateway, int prefixLength, String dns1, String dns2, boolean isEnableAutoDns);

    boolean enableWiFiDHCP() throws Exception;

    void resetNetworkSettings() throws Exception;

    void setLauncher(String alisa, String activity, boolean enableSettingMap) throws Exception;

    String getDefaultLauncherPackageName() throws Exception;

    String getDefaultLauncherActivityName() throws Exception;

    void enableApplication(String list, boolean enable) throws Exception;

    void setApplicationNeedPassword(String availablePackages, String reserveApp) throws Exception;

    void setChargeLimit(boolean enable) throws Exception;

    void enableBatteryLevelShow(boolean enable) throws  Exception;

    boolean getShowBatteryLevel() throws  Exception;

    void setUsbMode(int mode) throws Exception;

    int getUsbMode() throws Exception;

    void setUsbHostDisable(boolean disable) throws Exception;

    boolean isUsbHostDisabled() throws Exception;

    void enableUsbPermissionDialog(boolean enable);

    /**
     * The USB virtual Ethernet configuration is written and read by a String name, with a LanParam
     * as its value.
     */
    void setUsbVirtualEthConfig(String name, LanParam lanParam) throws Exception;

    LanParam getUsbVirtualEthConfig(String name) throws Exception;


    void enableMassStorage(boolean enable) throws Exception;

    void enableBaseUsb(boolean enable) throws Exception;

    void setInfoCollect(boolean enable) throws Exception;

    void enableLocation(boolean enable) throws Exception;

    boolean setLocationMode(int type) throws Exception;


    void setLongPowerKeyDisable(boolean disabled) throws Exception;

    void enableSystemOTA(boolean enable) throws Exception;

    boolean isSystemOTAEnable() throws Exception;

    void enableAuthDownload(boolean enable) throws Exception;

    void enableScreenshot(boolean enable) throws Exception;

    void disableScreenshot(boolean enable) throws Exception;

    void showCarrierName(boolean enable) throws Exception;

    void enableShortPressPowerKey(boolean enable) throws Exception;

    void enableShutdownConfirm(boolean enable) throws Exception;

    void showCustomizedPowerOffUI(boolean show) throws Exception;

    void disableEmergency(boolean disable) throws Exception;

    boolean enableADBAndMTP(boolean enable);

    boolean setSmartSavingModeWhenCharging(boolean enable) throws Exception;

    /**
     * The reboot-time enable flag and the reboot time string each have a separate setter and
     * getter, and setRebootMode takes a byte.
     */
    void setRebootTimeEnable(boolean enable) throws Exception;

    void setRebootTime(String rebootTime) throws Exception;

    boolean getRebootTimeEnabled() throws Exception;

    String getRebootTime() throws Exception;

    void setRebootMode(byte mode) throws Exception;

    String getPN() ;

    /**
     * lockTerminal, unlockTerminal, getLockTerminalStatus, setAppsWhitelist and getAppsWhitelist
     * all take a byte array tk as their first argument plus an ASCaller, and each declares
     * Exception.
     */
    void lockTerminal(byte[] tk, ASCaller callerKey) throws Exception;

    void unlockTerminal(byte[] tk, ASCaller callerKey) throws Exception;

    boolean getLockTerminalStatus(byte[] tk, ASCaller callerKey) throws Exception;

    void setAppsWhitelist(byte[] tk, byte[] grantMode, ASCaller authorityKey) throws Exception;

    /**
     * getRandom takes the wanted length in bytes and returns a byte array, without declaring a
     * checked exception.
     */
    byte[] getRandom(int byteLength);

    List<String> getAppsWhitelist(byte[] tk, ASCaller callerKey) throws Exception;

    Bundle getSecurityInfo() throws Exception;

    int getAppLogs(String packageName, String tagName, String lineNo);

    int getWiFiHotspotStatus();

    boolean isDebug();

    /**
     * The listener is registered together with a deviceRemoteUnLockFlag boolean, and the call
     * declares Exception.
     */
    void setAppSwitchListener(boolean deviceRemoteUnLockFlag, IAppSwitchListener appListener) throws Exception;

    byte[] getTermInfoExt();

    String getTetheringIp(int state) throws Exception;

    void setTetheringIp(int modey, String ip) throws Exception;

    void enableEthernetTether(boolean enable) throws Exception;

    void removeRecentTasks(List<String> blackList) throws Exception;

    String getEcmStaticIP() throws Exception;


    boolean setEcmStaticIP(String ip, int port) throws Exception;

    boolean setChargerScreenDisabled(boolean enable) throws Exception;

    /**
     * installWifiCertificate takes raw certificate bytes, a password, a deviceRemoteUnLockFlag and
     * a certUsage string, and returns boolean.
     */
    boolean installWifiCertificate(byte[] cert, String password, boolean deviceRemoteUnLockFlag, String certUsage) throws Exception;

    String getCustomerResVer() throws Exception;

    void writeCustomerResConfig(String file) throws Exception;


    String getInterceptorVersion() throws Exception;

    NtpServerParam getNTPServerParam() throws Exception;

    boolean setNTPServerParam(NtpServerParam ntpServerParam) throws Exception;

    void setBootAnimation(String path) throws Exception;

    void setBootLogo(String path) throws Exception;

    void setDisplaySize(int size) throws Exception;

    void setFontScale(int scale) throws Exception;

    /**
     * addService registers an IBinder under a String name, while checkPermission and
     * switchPrintService return boolean and throw nothing checked.
     */
    void addService(String name, IBinder service);

    boolean checkPermission(String permission, String packageName);

    boolean switchPrintService(Context context, String packageName, String serviceName, boolean enable);
}
