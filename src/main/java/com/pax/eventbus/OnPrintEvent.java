/*
 * Empty event type; its class alone carries the information.
 */
package com.pax.eventbus;

public class OnPrintEvent {

    public OnPrintEvent() {
    }
}
