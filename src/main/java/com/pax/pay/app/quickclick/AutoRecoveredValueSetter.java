/*
 * Holds a value that reverts to recoverTo once timeoutMs has passed after autoRecover. The
 * reversion happens lazily on the next getValue, timed with uptimeMillis, and setValue cancels any
 * pending one.
 */
package com.pax.pay.app.quickclick;

import android.os.SystemClock;

/**
 * A value that goes back to a set value by itself, a while after {@link #autoRecover()}.
 */
abstract class AutoRecoveredValueSetter<T> {
    private long timeoutMs;
    private T value;
    private T recoverTo;
    /**
     * Long.MAX_VALUE means no recovery is pending.
     */
    private long recoverAt = Long.MAX_VALUE;

    void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    synchronized void setValue(T value) {
        this.value = value;
        recoverAt = Long.MAX_VALUE;
    }

    void setRecoverTo(T recoverTo) {
        this.recoverTo = recoverTo;
    }

    synchronized T getValue() {
        if (SystemClock.uptimeMillis() >= recoverAt) {
            recover();
        }
        return value;
    }

    synchronized void autoRecover() {
        recoverAt = SystemClock.uptimeMillis() + timeoutMs;
    }

    synchronized void recover() {
        value = recoverTo;
        recoverAt = Long.MAX_VALUE;
    }
}
