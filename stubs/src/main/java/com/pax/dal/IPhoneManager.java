package com.pax.dal;

import com.pax.dal.exceptions.PhoneDevException;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the SIM and mobile network
 * module, with the members the app calls.
 */
public interface IPhoneManager {

    String[] getSIMInfoWithSlotId(int slotId) throws PhoneDevException;

    boolean setPreferredNetworkType(int networkType);
}
