package com.pax.eemv;

/**
 * The cardholder's part of the contact flow, asked on the flow's thread, which waits for the
 * answer. An answer of 0 goes on; any other is an EEmvExceptions code that stops the flow.
 */
public interface IEmvListener {

    /**
     * @param pan the card number the card gave
     */
    int onConfirmCardNo(String pan);

    /**
     * @param isOnlinePin true when the PIN goes to the host, false when the card checks it
     * @param leftTimes   the PIN tries the card has left
     */
    int onCardHolderPwd(boolean isOnlinePin, int leftTimes);
}
