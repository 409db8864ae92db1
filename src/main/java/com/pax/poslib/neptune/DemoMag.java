package com.pax.poslib.neptune;

import com.pax.dal.IMag;
import com.pax.dal.exceptions.MagDevException;

/**
 * A stripe reader that no card is ever swiped through; closing it does nothing.
 */
class DemoMag implements IMag {

    @Override
    public void close() throws MagDevException {

    }
}
