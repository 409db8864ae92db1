/*
 * Implements IIDReaderEx with start and stop that do nothing; the listener is never called.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IIDReaderEx;

class DemoReaderEx implements IIDReaderEx {

    @Override
    public void start(IDReaderExListener listener) {

    }

    @Override
    public void stop() {

    }
}
