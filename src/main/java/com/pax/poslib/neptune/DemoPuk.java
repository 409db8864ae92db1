/*
 * Implements IPuk so that readPuk returns null for any index and writePuk discards its data
 * without throwing.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IPuk;
import com.pax.dal.entity.PukInfo;
import com.pax.dal.exceptions.PukDevException;

class DemoPuk implements IPuk {

    @Override
    public PukInfo readPuk(byte index) throws PukDevException {
        return null;
    }

    @Override
    public void writePuk(byte index, byte[] pukData) throws PukDevException {

    }
}
