package com.pax.poslib.neptune;

import com.pax.dal.IMag;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

/**
 * A stripe reader that no card is ever swiped through; opening and closing it do nothing.
 */
class DemoMag implements IMag {

    @Override
    public void open() throws MagDevException {

    }

    @Override
    public void close() throws MagDevException {

    }

    @Override
    public boolean isSwiped() throws MagDevException {
        return false;
    }

    @Override
    public TrackData read() throws MagDevException {
        throw new MagDevException(-1, "no card swiped");
    }
}
