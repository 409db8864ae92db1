/*
 * Implements IIDReader with a start that ignores its listener and returns at once.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IIDReader;

class DemoIDReader implements IIDReader {

    @Override
    public void start(IDReadListener listener) {

    }
}
