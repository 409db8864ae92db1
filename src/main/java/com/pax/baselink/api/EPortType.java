package com.pax.baselink.api;

/**
 * The base's serial, USB and modem ports.
 */
public enum EPortType {
    RS232A, RS232B, PINPAD, USB, MODEM, USBCOM
}
