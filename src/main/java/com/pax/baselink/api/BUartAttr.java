/*
 * Keeps one attribute text per port, rs232A, rs232B, pinpad and usbcom, stored as given without
 * parsing; a port never set reads as null.
 */
package com.pax.baselink.api;

/**
 * The attributes (baud rate and framing, as the base writes them) of the base's serial ports.
 */
public class BUartAttr {
    /**
     * The setters do not check the text against any baud or framing format.
     */
    private String attrRs232A;
    private String attrRs232B;
    private String attrPinpad;
    private String attrUsbcom;

    public String getAttrRs232A() {
        return attrRs232A;
    }

    public void setAttrRs232A(String attrRs232A) {
        this.attrRs232A = attrRs232A;
    }

    public String getAttrRs232B() {
        return attrRs232B;
    }

    public void setAttrRs232B(String attrRs232B) {
        this.attrRs232B = attrRs232B;
    }

    public String getAttrPinpad() {
        return attrPinpad;
    }

    public void setAttrPinpad(String attrPinpad) {
        this.attrPinpad = attrPinpad;
    }

    public String getAttrUsbcom() {
        return attrUsbcom;
    }

    public void setAttrUsbcom(String attrUsbcom) {
        this.attrUsbcom = attrUsbcom;
    }
}
