package com.pax.pay.app.quickclick;

/**
 * Drops a click that follows another within half a second, across the whole app.
 */
public class QuickClickProtection extends AQuickClickProtection {
    private static final QuickClickProtection INSTANCE = new QuickClickProtection();

    private QuickClickProtection() {
    }

    public static QuickClickProtection getInstance() {
        return INSTANCE;
    }
}
