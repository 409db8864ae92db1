package com.pax.pay.trans.transmit;

/**
 * Shows the user how an exchange with the host goes: a progress message while it runs, an error
 * message when it fails. Called from background threads.
 */
public interface TransProcessListener {

    /**
     * @param timeout seconds the step may take
     */
    void onShowProgress(String message, int timeout);

    void onHideProgress();

    /**
     * Shows the error and returns when it has closed: after timeout seconds, or when confirmed.
     *
     * @param confirmable whether it has a button to close it
     */
    void onShowErrMessage(String message, int timeout, boolean confirmable);

    void onShowErrMessage(String title, String message, int timeout, boolean confirmable);
}
