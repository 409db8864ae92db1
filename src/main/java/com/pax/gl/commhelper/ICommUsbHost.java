/*
 * Extends IComm with USB host setup: callers choose a device, interface and baudrate factor, can
 * list peer devices with their interfaces, and set the special-device flag.
 */
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

public interface ICommUsbHost extends IComm {

    void setUsbDevice(UsbDevice device, UsbInterface usbInterface, int baudrateFactor);
    ArrayList<IUsbDeviceInfo> getPeerDevice();
    interface IUsbDeviceInfo{
        UsbDevice getDevice();
        boolean isPaxDevice();
        ArrayList<UsbInterface> getDeviceInterfaces();
    }

    void setPaxSpecialDevice(boolean paxUsbDevice);
}
