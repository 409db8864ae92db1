package com.pax.abl.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A transaction as a set of states, each bound to the action that runs in it.
 */
public abstract class ATransaction {
    private final Map<String, AAction> actions = new HashMap<>();

    public interface TransEndListener {
        void onEnd(ActionResult result);
    }

    /**
     * Binds every state to its action and goes to the first state.
     */
    protected abstract void bindStateOnAction();

    public void execute() {
        bindStateOnAction();
    }

    protected void bind(String state, AAction action) {
        actions.put(state, action);
    }

    /**
     * Runs the action bound to the state again from its start.
     */
    protected void gotoState(String state) {
        AAction action = actions.get(state);
        if (action != null) {
            action.execute();
        }
    }
}
