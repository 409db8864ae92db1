/*
 * Holds a Boolean flag, false at first; start() sets it true then calls autoRecover, and stop()
 * calls recover, with false as the recover value and a default 500 ms timeout.
 */
package com.pax.pay.app.quickclick;

abstract class AQuickClickProtection extends AutoRecoveredValueSetter<Boolean> {
    AQuickClickProtection(long timeoutMs) {
        setTimeoutMs(timeoutMs);
        setValue(false);
        setRecoverTo(false);
    }

    AQuickClickProtection() {
        setTimeoutMs(500);
        setValue(false);
        setRecoverTo(false);
    }

    public boolean isStarted() {
        return getValue();
    }

    public void start() {
        setValue(true);
        autoRecover();
    }

    public void stop() {
        recover();
    }
}
