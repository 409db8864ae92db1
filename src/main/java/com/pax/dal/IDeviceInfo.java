package com.pax.dal;

import com.pax.dal.entity.BatterySipper;
import com.pax.dal.entity.DeviceInfo;
import com.pax.dal.entity.EmmcInfo;

import java.util.List;
import java.util.Map;

/**
 * Interface where device information could be obtained.
 */
public interface IDeviceInfo {

    /**
     * {@link #getModuleSupported(int)}
     */
    int MODULE_MAG = 1;

    /**
     * {@link #getModuleSupported(int)}
     */
    int MODULE_ICC = 2;

    /**
     * {@link #getModuleSupported(int)}
     */
    int MODULE_PICC = 3;

    /**
     * {@link #getModuleSupported(int)}
     */
    int MODULE_PED = 4;


    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_KEYBOARD = 5;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_PRINTER = 6;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_BT = 7;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_CASH_BOX = 8;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_CUSTOMER_DISPLAY = 9;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_ETHERNET = 10;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_FINGERPRINT_READER = 11;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_G_SENSOR = 12;

    /**
     * {@link #getModuleSupported(int)}
     **/
    int MODULE_HDMI = 13;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_ID_CARD_READER = 14;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_SM = 15;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_MODEM = 16;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_SCANNER_HW = 17;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_WIFI = 18;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_WIFI5G = 19;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_FRONT_PICC = 20;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_SD_CARD_SLOT = 21;

    /**
     *  {@link #getModuleSupported(int)}
     * */
    int MODULE_SIM_CARD_SLOT = 22;


    /**
     * This is the result of getModuleSupported(int) and the value type of the map from
     * getModuleSupported(), whose keys are the MODULE_* constants 1 to 22. Unlike isModuleEnable,
     * these calls declare no exception and report through the enum, so callers must handle all
     * four values rather than treating everything but YES alike. The explicit public is redundant,
     * since enums nested in an interface are implicitly public and static. The constants are
     * singletons and can be compared with == or used in a switch.
     */
    public enum ESupported {YES, NO, INVALID, UNKNOWN}


    /**
     * Get whether a certain module is supported.
     *
     * @param module the module in the list above.
     * @return true if exist, false if inexist.
     */
    boolean isModuleEnable(int module) throws Exception;

    /**
     * Get MODULE_SUPPORTED value.
     *
     * @param module the module in the list above.
     */
    ESupported getModuleSupported(int module);

    /**
     * Get MODULE_SUPPORTED value.
     */
    Map<Integer, ESupported> getModuleSupported();

     /**
     * After the single low-power wakeup, the printer executes the rotation amount and paper configuration conditions;
     * after the paper is removed, the accumulation and attenuation function is performed again.
     *
     * @param:bmsMode 0 means turn off this function, 1 means turn on this function
     *
     */
    void setBMSMode(byte bmsMode) throws Exception;

    /**
     * effective immediately, temporarily closes or opens the single low-power wake-up
     * after the printer executes the rotation amount and configures the paper;
     * after the paper out of the sensor is started, the rotation amount accumulation and attenuation is re-enabled.
     *
     * @param mode: 0 means turn off this function after the printer is enabled, 1 means turn on this function
     * @throws Exception
     */
    void setTemporaryBMSMode(int mode) throws Exception;

    /**
     * check the single low-power wake-up function status
     *
     * @return '1' means turn on this function, '0' means turn off this function.
     */
    byte getBMSMode() throws Exception;

    /**
     * reset the BMS data of paper consumption.
     */
    void resetBMSData() throws Exception;

    /**
     * Get the battery health status.
     *
     * @return 0: BATTERY_HEALTH_UNKNOWN
     *           1: BATTERY_HEALTH_GOOD
     *           2: BATTERY_HEALTH_OVERHEAT
     *           3: BATTERY_HEALTH_DEAD
     *           4: BATTERY_HEALTH_OVER_VOLTAGE
     *           5: BATTERY_HEALTH_UNSPECIFIED_FAILURE
     *           6: BATTERY_HEALTH_COLD
     */
    int getBatteryHealthState() throws Exception;

    /**
     * Get the number of battery charging and discharging cycles.
     * If the number of battery cycles is greater than some value and the battery capacity is less than 80% of the design capacity,
     * the battery needs to be replaced
     *
     * @return int
     */
    int getBatteryCycleCount() throws Exception;

    /**
     * Gets paper usage.
     *
     * @return Paper usage, 10m
     */
    float getPaperUsage() throws Exception;

    /**
     * Gets the number of printer openings.
     *
     * @return number
     */
    long getUsageCount(int module);

    /**
     * get detail of failure count
     *
     * @param module，detail of use
     * @return number
     */
    long getFailCount(int module);

    /**
     * get user traffic with App.
     *
     * @param module：                    detail of use
     * @param utcStartTimeInMills: UTC   time ms
     * @param utcEndTimeInMills：     utc time ms
     * @return map containing traffic list with App.
     * map key: package name
     * map value: traffic
     */
    Map<String, Long> getTrafficOfEachApp(int module,
                                          long utcStartTimeInMills,
                                          long utcEndTimeInMills);

    /**
     * get total traffic.
     *
     * @param module ：                    detail of use
     * @param utcStartTimeInMills: utc  time ms
     * @param utcEndTimeInMills：  utc  time ms
     * @return total traffic.
     */
    long getTrafficTotal(int module,
                         long utcStartTimeInMills,
                         long utcEndTimeInMills);

    /**
     * get device information.
     */
    DeviceInfo getDeviceInfo() throws Exception;

    /**
     * Get the battery power consumption details.
     */
    List<BatterySipper> getBatteryUsages();


    /**
     * get eMMC info.
     *
     * @return Status conditions of eMMC includes emmc health information and value of pre eol information. Only valid in emmc device.
     */
    EmmcInfo[] getEmmcLifeInfo() throws Exception;

    /**
     * get front camera openings.
     *
     * @return open times of front camera reserved for camera test.
     */
    long getFrontCameraOpenCount() throws Exception;

    /**
     * get rear camera openings.
     *
     * @return open times of rear camera reserved for camera test.
     */
    long getRearCameraOpenCount() throws Exception;

     /**
     * Get printer status
     *
     * @return
     * 0，
     * 1 , paper shortage
     * 2 , overheating
     * 3 , printer voltage is over 9.6V or below 6V
     * 4 , motor overheating with high tempe status
     * 5 , charging
     * 6 , printer status with voltage protect
     */
    int getPrinterStatus();

}
