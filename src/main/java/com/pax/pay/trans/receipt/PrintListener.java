package com.pax.pay.trans.receipt;

/**
 * What a receipt's printing or sending tells the person at the terminal.
 */
public interface PrintListener {

    /**
     * @param title   the message's title, or null for none
     * @param message the message
     */
    void onShowMessage(String title, String message);
}
