package com.pax.poslib.neptune;

import com.pax.dal.IPhoneManager;
import com.pax.dal.exceptions.PhoneDevException;

/**
 * Has no SIM module: every SIM info field is empty and a network type change is reported as not
 * applied.
 */
class DemoPhoneManager implements IPhoneManager {

    @Override
    public String[] getSIMInfoWithSlotId(int slotId) throws PhoneDevException {
        return new String[]{"", "", ""};
    }

    @Override
    public boolean setPreferredNetworkType(int networkType) {
        return false;
    }
}
