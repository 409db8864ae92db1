package com.pax.gl.commhelper.impl;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.util.ArrayList;

/**
 * Stand-in for the general library's USB host link. The machine it runs on has no USB host port,
 * so it finds no peer device and cannot connect; nothing is sent or received.
 */
public class CommUsbHost implements ICommUsbHost {
    private UsbDevice device;

    @Override
    public void setUsbDevice(UsbDevice device, UsbInterface usbInterface, int baudrateFactor) {
        this.device = device;
    }

    @Override
    public ArrayList<IUsbDeviceInfo> getPeerDevice() {
        return new ArrayList<>();
    }

    @Override
    public void setPaxSpecialDevice(boolean paxUsbDevice) {
    }

    @Override
    public void setConnectTimeout(int timeoutMs) {
    }

    @Override
    public void setRecvTimeout(int timeoutMs) {
    }

    @Override
    public void connect() throws CommException {
        throw new CommException(1, device == null ? "no device" : device.getDeviceName());
    }

    @Override
    public EConnectStatus getConnectStatus() {
        return EConnectStatus.DISCONNECTED;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void send(byte[] data) throws CommException {
        throw new CommException(2);
    }

    @Override
    public byte[] recv(int expLen) throws CommException {
        throw new CommException(3);
    }

    @Override
    public byte[] recvNonBlocking() throws CommException {
        throw new CommException(3);
    }

    @Override
    public void reset() {
    }

    @Override
    public void cancelRecv() {
    }
}
