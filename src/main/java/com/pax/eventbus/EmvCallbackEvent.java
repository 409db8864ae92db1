package com.pax.eventbus;

/**
 * The outcome of a cardholder step of the contact flow, posted while the flow waits for it.
 */
public class EmvCallbackEvent {

    public enum Status {
        CARD_NUM_CONFIRM_SUCCESS,
        CARD_NUM_CONFIRM_ERROR,
        OFFLINE_PIN_ENTER_READY,
        TIMEOUT
    }

    private final Status status;

    public EmvCallbackEvent(Status status) {
        this.status = status;
    }

    public Object getStatus() {
        return status;
    }
}
