package com.pax.poslib.neptune;

import com.pax.dal.IPed;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.exceptions.PedDevException;

/**
 * A PED that holds no keys, so every key operation fails with PedDevException.
 */
class DemoPed implements IPed {

    @Override
    public byte[] calcDes(byte keyIndex, byte[] data, EPedDesMode mode) throws PedDevException {
        throw new PedDevException(-1, "no key at index " + keyIndex);
    }
}
