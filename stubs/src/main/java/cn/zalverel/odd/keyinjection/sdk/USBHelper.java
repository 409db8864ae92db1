package cn.zalverel.odd.keyinjection.sdk;

/**
 * Stand-in for the key-injection SDK's USB transfer helper: only the cancel flag that its
 * transfer loop reads between blocks.
 */
public final class USBHelper {
    private static volatile boolean canceled;

    private USBHelper() {
    }

    /**
     * A transfer sets it back to false when it starts.
     */
    public static void setCanceled(boolean canceled) {
        USBHelper.canceled = canceled;
    }

    /**
     * Stops the running transfer at its next block.
     */
    public static void cancel() {
        canceled = true;
    }
}
