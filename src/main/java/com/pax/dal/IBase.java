package com.pax.dal;

import com.pax.dal.entity.BaseExInfo;
import com.pax.dal.exceptions.BaseDevException;

/**
 * Every operation reports failure by throwing BaseDevException; none returns a status code.
 */
public interface IBase {

    /**
     * reboot system
     *
     */
    void baseReboot() throws BaseDevException;

    /**
     * Update base module's firmware
     */
    void updateBaseFirmware(String hexFileAbsName) throws BaseDevException;

    /**
     * Get basic information of device.
     */
    BaseExInfo getBaseExInfo() throws BaseDevException;
}
