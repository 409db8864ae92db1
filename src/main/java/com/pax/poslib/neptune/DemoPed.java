/*
 * Keeps written keys in memory so their check values can be read back, while calcDes and the PIN
 * methods throw PedDevException with code -1 whatever was written. writeKey, getKcv and erase
 * share the map under the object's lock.
 */
package com.pax.poslib.neptune;

import cn.zalverel.odd.keyinjection.sdk.crypto.TripleDesCipher;

import com.pax.dal.IPed;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPinBlockMode;
import com.pax.dal.exceptions.PedDevException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A PED that keeps the keys written to it in memory. It holds no data key, so calcDes fails with
 * PedDevException; it has no keypad and no card to check a PIN, so getPinBlock and the PIN
 * checks fail too.
 */
class DemoPed implements IPed {
    /**
     * Keyed by the key type's name followed by the index in decimal: a type named A with index 3
     * is stored as A3.
     */
    private final Map<String, byte[]> keys = new HashMap<>();

    @Override
    public byte[] calcDes(byte keyIndex, byte[] data, EPedDesMode mode) throws PedDevException {
        throw new PedDevException(-1, "no key at index " + keyIndex);
    }

    @Override
    public synchronized void writeKey(EPedKeyType keyType, byte keyIndex, byte[] keyValue) throws PedDevException {
        // Only 16- or 24-byte values are stored; a null or 8-byte value throws before the map
        // changes.
        if (keyValue == null || (keyValue.length != 16 && keyValue.length != 24)) {
            throw new PedDevException(-1, "invalid key length");
        }
        // Stores a copy, so changing the caller's array later leaves the key as written; rewriting
        // the same type and index replaces it.
        keys.put(keyType.name() + keyIndex, keyValue.clone());
    }

    @Override
    public synchronized byte[] getKcv(EPedKeyType keyType, byte keyIndex) throws PedDevException {
        byte[] key = keys.get(keyType.name() + keyIndex);
        if (key == null) {
            throw new PedDevException(-1, "no " + keyType + " at index " + keyIndex);
        }
        // The check value is the first three bytes of crypt applied with this key to eight zero
        // bytes.
        return Arrays.copyOf(TripleDesCipher.crypt(key, new byte[8], true), 3);
    }

    @Override
    public synchronized boolean erase() {
        keys.clear();
        return true;
    }

    @Override
    public byte[] getPinBlock(byte keyIndex, String expPinLen, byte[] dataIn, EPinBlockMode mode, int timeoutMs)
            throws PedDevException {
        throw new PedDevException(-1, "no PIN pad");
    }

    @Override
    public byte[] verifyPlainPin(byte iccSlot, String expPinLen, int timeoutMs) throws PedDevException {
        throw new PedDevException(-1, "no PIN pad");
    }

    @Override
    public byte[] verifyCipherPin(byte iccSlot, String expPinLen, byte[] modulus, byte[] exponent,
                                  byte[] iccRandom, int timeoutMs) throws PedDevException {
        throw new PedDevException(-1, "no PIN pad");
    }
}
