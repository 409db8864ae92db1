package com.pax.dal;

import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPinBlockMode;
import com.pax.dal.exceptions.PedDevException;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the PIN entry device, with the
 * members the app calls.
 */
public interface IPed {

    byte[] calcDes(byte keyIndex, byte[] data, EPedDesMode mode) throws PedDevException;

    void writeKey(EPedKeyType keyType, byte keyIndex, byte[] keyValue) throws PedDevException;

    /**
     * The key check value: the first 3 bytes of 8 zero bytes encrypted under the key.
     */
    byte[] getKcv(EPedKeyType keyType, byte keyIndex) throws PedDevException;

    /**
     * Erases every key held in the PED.
     */
    boolean erase() throws PedDevException;

    /**
     * Takes a PIN on the PIN pad's own keys and gives it back encrypted under the PIN key.
     *
     * @param expPinLen the PIN lengths accepted, e.g. "0,4,5,6"; 0 lets Enter alone bypass the PIN
     * @param dataIn    the PAN block the PIN is combined with
     * @return the encrypted PIN block, empty when the PIN was bypassed
     */
    byte[] getPinBlock(byte keyIndex, String expPinLen, byte[] dataIn, EPinBlockMode mode, int timeoutMs)
            throws PedDevException;

    /**
     * Takes the cardholder's PIN on the PED and has the card in the chip slot check it.
     *
     * @param expPinLen the PIN lengths allowed, e.g. "0,4,5,6" (0: entry may be skipped)
     * @return the card's status words SW1 SW2
     */
    byte[] verifyPlainPin(byte iccSlot, String expPinLen, int timeoutMs) throws PedDevException;

    /**
     * As verifyPlainPin, the PIN enciphered for the card under its public key, with the card's
     * challenge.
     */
    byte[] verifyCipherPin(byte iccSlot, String expPinLen, byte[] modulus, byte[] exponent,
                           byte[] iccRandom, int timeoutMs) throws PedDevException;
}
