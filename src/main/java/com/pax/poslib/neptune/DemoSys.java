/*
 * Implements the system interface for a device that is not the terminal: getTermInfo reads three
 * values from Android's Build fields, and every other method ignores its arguments. Setters keep
 * nothing, so a getter called after its setter still returns its fixed default; for example,
 * getScreenBrightness returns 0 after setScreenBrightness(200). Methods declared to throw
 * Exception never do. There are no fields, so calls may come in any order and from any thread.
 */
package com.pax.poslib.neptune;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.pax.dal.ISys;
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

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the terminal info from the Android build it runs on; every other method is a no-op that
 * never throws, and no setting is stored, so getters return fixed values (0, false or null).
 */
class DemoSys implements ISys {

    /**
     * Plays no sound; the overloads below likewise ignore frequency, mode and delay.
     */
    @Override
    public void beep() {

    }

    @Override
    public int beep(String freq) {
        // Returns 0 for any frequency string, including null, since the argument is never read.
        return 0;
    }

    @Override
    public boolean beep(EBeepMode beepMode, int delayTime) {
        // Returns false for every mode and delay; delayTime is not used to wait.
        return false;
    }

    @Override
    public BaseInfo getBaseInfo() {
        // No BaseInfo object is built; callers reading its fields must check for null first.
        return null;
    }

    @Override
    public Map<ETermInfoKey, String> getTermInfo() {
        // EnumMap keeps entries in the enum's declaration order and rejects null keys; a new map
        // is built on each call, so callers may change it without affecting later results.
        Map<ETermInfoKey, String> info = new EnumMap<>(ETermInfoKey.class);
        // Only SN, MODEL and AP_VER are filled, so getTermInfo().get for any other key gives null.
        info.put(ETermInfoKey.SN, Build.SERIAL);
        info.put(ETermInfoKey.MODEL, Build.MODEL);
        // AP_VER carries the Android release string from the build, for example 10 on an Android
        // 10 device.
        info.put(ETermInfoKey.AP_VER, Build.VERSION.RELEASE);
        return info;
    }

    @Override
    public String getDevInterfaceVer() {
        // No interface version is reported; null rather than an empty string.
        return null;
    }

    @Override
    public int getPedMode() {
        // Returns 0 without reading any PED configuration.
        return 0;
    }

    @Override
    public int updateFirmware(String filename) {
        // The file name is not opened or checked; 0 comes back for any input, including a missing
        // file.
        return 0;
    }

    @Override
    public int installApp(String apkPath) {
        // As with updateFirmware, the path is ignored and 0 is returned, so nothing is installed.
        return 0;
    }

    @Override
    public int uninstallApp(String packageName) {
        return 0;
    }

    /**
     * The device keeps running; reboot and shutdown both return at once.
     */
    @Override
    public void reboot() {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public void ledControl(byte led, byte ctrlParam) {

    }

    @Override
    public boolean verifySign(int signType, String inFileName) throws Exception {
        // Returns false without reading the file, and never throws although Exception is declared.
        return false;
    }

    @Override
    public void writeCSN(String csn) {

    }

    @Override
    public String readTUSN() {
        // No serial is read, so null is returned, unlike getTermInfo, which supplies Build.SERIAL.
        return null;
    }

    @Override
    public void setDate(String time) {

    }

    @Override
    public String getDate() {
        // Null even right after setDate, which stores nothing.
        return null;
    }

    @Override
    public void updateSystemTimeZoneData(String filepath) throws Exception {

    }

    @Override
    public boolean isOnBase() {
        return false;
    }

    @Override
    public void setScreenBrightness(int level) {

    }

    @Override
    public int getScreenBrightness() throws Exception {
        // 0 regardless of any earlier setScreenBrightness call.
        return 0;
    }

    @Override
    public void setSecScreenBrightness(int level) throws Exception {

    }

    @Override
    public int getSecScreenBrightness() throws Exception {
        // The secondary screen getter also returns 0 after any setSecScreenBrightness.
        return 0;
    }

    @Override
    public boolean isAutomaticBrightness() throws Exception {
        return false;
    }

    @Override
    public void lightControl(byte lightNum, byte lightStatus) {

    }

    @Override
    public boolean setAutomaticRotation(boolean enable) throws Exception {
        // Rotation setters report false, and isAutomaticRotation and getScreenRotation give false
        // and 0, whatever was set.
        return false;
    }

    @Override
    public boolean setScreenRotation(int action) throws Exception {
        return false;
    }

    @Override
    public boolean isAutomaticRotation() throws Exception {
        return false;
    }

    @Override
    public int getScreenRotation() throws Exception {
        return 0;
    }

    @Override
    public void enableAutoTime(boolean enable) {

    }

    @Override
    public boolean isAutoTime() {
        // False even after enableAutoTime(true), since the flag is not kept; isAutoTimeZone
        // behaves the same.
        return false;
    }

    @Override
    public void setTimeZone(String dst) {

    }

    @Override
    public boolean set24Hour(boolean enable) {
        return false;
    }

    @Override
    public void enableAutoTimeZone(boolean enable) {

    }

    @Override
    public boolean isAutoTimeZone() {
        return false;
    }

    @Override
    public int setSystemLanguage(Locale locale) {
        // The locale is not applied, and getSystemLanguage keeps returning null.
        return 0;
    }

    @Override
    public String getSystemLanguage() {
        return null;
    }

    @Override
    public boolean switchSimCard(int card) {
        // False for every card number; no SIM slot is switched.
        return false;
    }

    @Override
    public void switchTouchMode(ETouchMode touchMode) {

    }

    @Override
    public boolean disableKeyEvent() {
        // Both key-event toggles return false and change nothing.
        return false;
    }

    @Override
    public boolean enableKeyEvent() {
        return false;
    }

    @Override
    public void enableVolumeKey(boolean enable) throws Exception {

    }

    @Override
    public boolean isVolumeKeyEnable() throws Exception {
        return false;
    }

    @Override
    public void disableGlobalAirPlane(boolean disable) throws Exception {

    }

    @Override
    public void disableGlobalSilent(boolean disable) throws Exception {

    }

    @Override
    public void setWifiWakeupEnabled(boolean enable) throws Exception {

    }

    @Override
    public boolean turnOnWiFiHotspot(String name, String password, int security) {
        // Neither hotspot overload starts anything; both return false for any name, password or
        // security value.
        return false;
    }

    @Override
    public boolean turnOnWiFiHotspot(String name, String password, int security, int netType) throws Exception {
        return false;
    }

    @Override
    public boolean turnOffWiFiHotspot() {
        return false;
    }

    @Override
    public void enableStatusBar(boolean enable) {

    }

    @Override
    public void enableNavigationBar(boolean enable) {

    }

    @Override
    public void showStatusBar(boolean visible) {

    }

    @Override
    public void showNavigationBar(boolean visible) {

    }

    @Override
    public boolean isStatusBarVisible() {
        // Bar visibility and enabled checks return false no matter which enable or show calls came
        // before.
        return false;
    }

    @Override
    public boolean isNavigationBarVisible() {
        return false;
    }

    @Override
    public boolean isNavigationKeyEnabled(ENavigationKey location) {
        return false;
    }

    @Override
    public boolean isNavigationBarEnabled() {
        return false;
    }

    @Override
    public void enableNavigationKey(ENavigationKey location, boolean enable) {

    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void resetStatusBar() {

    }

    /**
     * The menu map is not read, so a null map causes no error here.
     */
    @Override
    public void disablePosMenu(Map<PosMenu, Boolean> menus) {

    }

    @Override
    public void setLoadRecentTasks(boolean enable) throws Exception {

    }

    @Override
    public void setDefaultLauncher(boolean enable) throws Exception {

    }

    @Override
    public boolean isPowerKeyEnabled() {
        return false;
    }

    @Override
    public void enablePowerKey(boolean enable) {

    }

    @Override
    public void setScreenOffTime(int time) throws Exception {

    }

    @Override
    public int getScreenOffTime() throws Exception {
        // 0 whatever setScreenOffTime received.
        return 0;
    }

    /**
     * The tk, lrcKey and caller values are dropped unread.
     */
    @Override
    public void setSettingsPassword(byte[] tk, String lrcKey, ASCaller caller) {

    }

    @Override
    public void setSettingsNeedPassword(boolean need) {

    }

    @Override
    public void setSettingsNeedPassword(byte[] tk, boolean need, ASCaller caller) throws Exception {

    }

    @Override
    public void setBrightnessMode(boolean auto) throws Exception {

    }

    @Override
    public void enableScreenSaver(boolean enable) throws Exception {

    }

    @Override
    public void setScreenSaverActivateType(int type) throws Exception {

    }

    @Override
    public void setScreenSaverTime(int type) throws Exception {

    }

    @Override
    public void setShortcutAction(String action) throws Exception {

    }

    @Override
    public void setScreenSaver(String package_name, String class_name) {

    }

    @Override
    public void goToSleep() throws Exception {

    }

    @Override
    public String getScreenSaver() throws Exception {
        // No screen saver is recorded by setScreenSaver, so this stays null.
        return null;
    }

    @Override
    public void setScanResultMode(int flag) throws Exception {

    }

    @Override
    public void setAppPowerSaveConfigWithType(String packageName, boolean enable) throws Exception {

    }

    @Override
    public boolean isShortPressPowerKeyDisabled() throws Exception {
        return false;
    }

    @Override
    public void enableBatterySaverPrompt(boolean enabled) throws Exception {

    }

    @Override
    public void setBatteryManagerEnable(boolean enable) throws Exception {

    }

    @Override
    public boolean setWifiStaticIp(String ip, String gateway, int prefixLength, String dns1, String dns2, boolean isEnableAutoDns) {
        // No address is checked or applied; every argument combination gives false.
        return false;
    }

    @Override
    public boolean enableWiFiDHCP() throws Exception {
        return false;
    }

    @Override
    public void resetNetworkSettings() throws Exception {

    }

    @Override
    public void setLauncher(String alisa, String activity, boolean enableSettingMap) throws Exception {

    }

    @Override
    public String getDefaultLauncherPackageName() throws Exception {
        // setLauncher stores nothing, so both default-launcher getters return null.
        return null;
    }

    @Override
    public String getDefaultLauncherActivityName() throws Exception {
        return null;
    }

    @Override
    public void enableApplication(String list, boolean enable) throws Exception {

    }

    @Override
    public void setApplicationNeedPassword(String availablePackages, String reserveApp) throws Exception {

    }

    @Override
    public void setChargeLimit(boolean enable) throws Exception {

    }

    @Override
    public void enableBatteryLevelShow(boolean enable) throws  Exception {

    }

    @Override
    public boolean getShowBatteryLevel() throws  Exception {
        return false;
    }

    @Override
    public void setUsbMode(int mode) throws Exception {

    }

    @Override
    public int getUsbMode() throws Exception {
        // 0 for any earlier setUsbMode; isUsbHostDisabled likewise stays false.
        return 0;
    }

    @Override
    public void setUsbHostDisable(boolean disable) throws Exception {

    }

    @Override
    public boolean isUsbHostDisabled() throws Exception {
        return false;
    }

    @Override
    public void enableUsbPermissionDialog(boolean enable) {

    }

    @Override
    public void setUsbVirtualEthConfig(String name, LanParam lanParam) throws Exception {

    }

    @Override
    public LanParam getUsbVirtualEthConfig(String name) throws Exception {
        // No configuration is stored by setUsbVirtualEthConfig, so lookups by any name return
        // null.
        return null;
    }

    @Override
    public void enableMassStorage(boolean enable) throws Exception {

    }

    @Override
    public void enableBaseUsb(boolean enable) throws Exception {

    }

    @Override
    public void setInfoCollect(boolean enable) throws Exception {

    }

    @Override
    public void enableLocation(boolean enable) throws Exception {

    }

    @Override
    public boolean setLocationMode(int type) throws Exception {
        return false;
    }

    @Override
    public void setLongPowerKeyDisable(boolean disabled) throws Exception {

    }

    @Override
    public void enableSystemOTA(boolean enable) throws Exception {

    }

    @Override
    public boolean isSystemOTAEnable() throws Exception {
        return false;
    }

    @Override
    public void enableAuthDownload(boolean enable) throws Exception {

    }

    @Override
    public void enableScreenshot(boolean enable) throws Exception {

    }

    @Override
    public void disableScreenshot(boolean enable) throws Exception {

    }

    @Override
    public void showCarrierName(boolean enable) throws Exception {

    }

    @Override
    public void enableShortPressPowerKey(boolean enable) throws Exception {

    }

    @Override
    public void enableShutdownConfirm(boolean enable) throws Exception {

    }

    @Override
    public void showCustomizedPowerOffUI(boolean show) throws Exception {

    }

    @Override
    public void disableEmergency(boolean disable) throws Exception {

    }

    @Override
    public boolean enableADBAndMTP(boolean enable) {
        // ADB and MTP state is untouched; false for both enable and disable.
        return false;
    }

    @Override
    public boolean setSmartSavingModeWhenCharging(boolean enable) throws Exception {
        return false;
    }

    @Override
    public void setRebootTimeEnable(boolean enable) throws Exception {

    }

    @Override
    public void setRebootTime(String rebootTime) throws Exception {

    }

    @Override
    public boolean getRebootTimeEnabled() throws Exception {
        // The reboot schedule getters return false and null even after setRebootTimeEnable and
        // setRebootTime.
        return false;
    }

    @Override
    public String getRebootTime() throws Exception {
        return null;
    }

    @Override
    public void setRebootMode(byte mode) throws Exception {

    }

    @Override
    public String getPN() {
        // No part number is available; null is returned.
        return null;
    }

    @Override
    public void lockTerminal(byte[] tk, ASCaller callerKey) throws Exception {

    }

    @Override
    public void unlockTerminal(byte[] tk, ASCaller callerKey) throws Exception {

    }

    @Override
    public boolean getLockTerminalStatus(byte[] tk, ASCaller callerKey) throws Exception {
        // Reports false for any token and caller; lockTerminal and unlockTerminal change no state
        // it could read.
        return false;
    }

    @Override
    public void setAppsWhitelist(byte[] tk, byte[] grantMode, ASCaller authorityKey) throws Exception {

    }

    @Override
    public byte[] getRandom(int byteLength) {
        // Returns null instead of an array of byteLength bytes, for any length, including 0 or a
        // negative one.
        return null;
    }

    @Override
    public List<String> getAppsWhitelist(byte[] tk, ASCaller callerKey) throws Exception {
        // Null, not an empty list, whatever setAppsWhitelist received.
        return null;
    }

    @Override
    public Bundle getSecurityInfo() throws Exception {
        // No Bundle is created; callers must handle null.
        return null;
    }

    @Override
    public int getAppLogs(String packageName, String tagName, String lineNo) {
        // Returns 0 and produces no log output for any package, tag or line argument.
        return 0;
    }

    @Override
    public int getWiFiHotspotStatus() {
        // 0 whether or not turnOnWiFiHotspot or turnOffWiFiHotspot were called.
        return 0;
    }

    @Override
    public boolean isDebug() {
        // Returns false on every call; nothing on the device is inspected.
        return false;
    }

    @Override
    public void setAppSwitchListener(boolean deviceRemoteUnLockFlag, IAppSwitchListener appListener) throws Exception {

    }

    @Override
    public byte[] getTermInfoExt() {
        // Null, not an empty array, so the extended info has no length to read.
        return null;
    }

    @Override
    public String getTetheringIp(int state) throws Exception {
        // Null for any state value; setTetheringIp keeps no address to return.
        return null;
    }

    @Override
    public void setTetheringIp(int modey, String ip) throws Exception {

    }

    @Override
    public void enableEthernetTether(boolean enable) throws Exception {

    }

    @Override
    public void removeRecentTasks(List<String> blackList) throws Exception {

    }

    @Override
    public String getEcmStaticIP() throws Exception {
        return null;
    }

    @Override
    public boolean setEcmStaticIP(String ip, int port) throws Exception {
        // The address and port are not validated or applied; false for any input.
        return false;
    }

    @Override
    public boolean setChargerScreenDisabled(boolean enable) throws Exception {
        return false;
    }

    @Override
    public boolean installWifiCertificate(byte[] cert, String password, boolean deviceRemoteUnLockFlag, String certUsage) throws Exception {
        // The certificate bytes and password are not parsed; false comes back even for a null
        // certificate.
        return false;
    }

    @Override
    public String getCustomerResVer() throws Exception {
        // No resource version is known, and writeCustomerResConfig does not read its file.
        return null;
    }

    @Override
    public void writeCustomerResConfig(String file) throws Exception {

    }

    @Override
    public String getInterceptorVersion() throws Exception {
        return null;
    }

    @Override
    public NtpServerParam getNTPServerParam() throws Exception {
        // setNTPServerParam keeps nothing and returns false, so this getter always yields null.
        return null;
    }

    @Override
    public boolean setNTPServerParam(NtpServerParam ntpServerParam) throws Exception {
        return false;
    }

    @Override
    public void setBootAnimation(String path) throws Exception {

    }

    @Override
    public void setBootLogo(String path) throws Exception {

    }

    @Override
    public void setDisplaySize(int size) throws Exception {

    }

    @Override
    public void setFontScale(int scale) throws Exception {

    }

    /**
     * The binder is not kept or registered.
     */
    @Override
    public void addService(String name, IBinder service) {

    }

    @Override
    public boolean checkPermission(String permission, String packageName) {
        // False for every permission and package name, including nulls.
        return false;
    }

    @Override
    public boolean switchPrintService(Context context, String packageName, String serviceName, boolean enable) {
        // The context is not used and no print service changes; the result is false.
        return false;
    }
}
