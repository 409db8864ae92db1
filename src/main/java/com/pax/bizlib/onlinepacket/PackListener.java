package com.pax.bizlib.onlinepacket;

import com.pax.dal.exceptions.PedDevException;

/**
 * Pack listener
 */
public interface PackListener {
    /**
     * Encrypt track data
     *
     * @param Track tracks to be encrypted
     * @return cipher text of the tracks
     */
    byte[] onEncTrack(byte[] Track);

    /**
     * Calculate MAC
     *
     * @param mac data to be calc MAC
     * @return MAC value
     */
    byte[] onCalcMac(byte[] mac) throws PedDevException;
}
