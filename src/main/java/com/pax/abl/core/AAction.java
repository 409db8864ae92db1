package com.pax.abl.core;

import com.pax.pay.trans.TransContext;

/**
 * One step of a transaction. {@link #execute()} makes it the current action, lets its start
 * listener set its parameters, then runs {@link #process()}; whoever finishes the step, on any
 * thread, hands the result to {@link #setResult(ActionResult)}, which passes it on once to the end
 * listener.
 */
public abstract class AAction {
    private final ActionStartListener startListener;
    private ActionEndListener endListener;
    private boolean isFinished;

    public interface ActionStartListener {
        void onStart(AAction action);
    }

    public interface ActionEndListener {
        void onEnd(AAction action, ActionResult result);
    }

    public AAction(ActionStartListener listener) {
        this.startListener = listener;
    }

    public void execute() {
        setFinished(false);
        TransContext.getInstance().setCurrentAction(this);
        if (startListener != null) {
            startListener.onStart(this);
        }
        process();
    }

    protected abstract void process();

    public void setEndListener(ActionEndListener listener) {
        this.endListener = listener;
    }

    /**
     * Ends the action; a result that comes after the first one is dropped.
     */
    public void setResult(ActionResult result) {
        synchronized (this) {
            if (isFinished) {
                return;
            }
            isFinished = true;
        }
        if (endListener != null) {
            endListener.onEnd(this, result);
        }
    }

    public synchronized boolean isFinished() {
        return isFinished;
    }

    public synchronized void setFinished(boolean finished) {
        isFinished = finished;
    }
}
