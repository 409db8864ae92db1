package com.pax.pay.trans;

import com.pax.abl.core.AAction;

/**
 * Holds the action that is running, so that the screen it opened can hand it its result.
 */
public class TransContext {
    private static final TransContext INSTANCE = new TransContext();
    private AAction currentAction;

    private TransContext() {
    }

    public static TransContext getInstance() {
        return INSTANCE;
    }

    public synchronized AAction getCurrentAction() {
        return currentAction;
    }

    public synchronized void setCurrentAction(AAction currentAction) {
        this.currentAction = currentAction;
    }
}
