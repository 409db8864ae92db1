package com.pax.mvp.presenter;

import android.content.Context;

import com.pax.bizlib.ped.PedHelper;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.mvp.contract.InjectKeyContract;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.injectkey.InjectHelper;
import com.pax.pay.injectkey.InjectListenerImpl;

import java.util.List;

import cn.zalverel.odd.keyinjection.sdk.InjectManager;
import cn.zalverel.odd.keyinjection.sdk.USBHelper;
import cn.zalverel.odd.keyinjection.sdk.listener.TransportListener;

/**
 * Loads the master key at the index the screen gives from the key-injection tool on the USB port,
 * in the stages its listener shows: start, connect, send the index, receive the key, write it
 * into the PED.
 */
public class InjectKeyPresenter extends InjectKeyContract.Presenter {
    private static final int KEY_LEN = 16;

    public InjectKeyPresenter(Context context) {
        super(context);
    }

    @Override
    public void injectKey() {
        if (!proxyView.isValidKeyIndex()) {
            return;
        }
        final int destKeyId = Integer.parseInt(proxyView.getDestKeyId());
        final TransportListener listener = new InjectListenerImpl(getContext());
        InjectManager.getInstance().init(new InjectHelper());
        FinancialApplication.getApp().runInBackground(() -> inject(destKeyId, listener));
    }

    private void inject(int destKeyId, TransportListener listener) {
        USBHelper.setCanceled(false);
        listener.onStart(getContext().getString(R.string.inject_key_searching));
        ICommUsbHost usbHost = InjectManager.getInstance().getUsbHost();
        List<ICommUsbHost.IUsbDeviceInfo> devices = usbHost.getPeerDevice();
        if (devices.isEmpty() || devices.get(0).getDeviceInterfaces().isEmpty()) {
            listener.onError(getContext().getString(R.string.inject_key_no_device));
            return;
        }
        ICommUsbHost.IUsbDeviceInfo device = devices.get(0);
        usbHost.setPaxSpecialDevice(device.isPaxDevice());
        usbHost.setUsbDevice(device.getDevice(), device.getDeviceInterfaces().get(0), 1);
        try {
            usbHost.connect();
            listener.onConnect(getContext().getString(R.string.inject_key_connected));
            listener.onSend(getContext().getString(R.string.inject_key_sending));
            usbHost.send(new byte[]{(byte) destKeyId});
            listener.onReceive(getContext().getString(R.string.inject_key_receiving));
            byte[] key = usbHost.recv(KEY_LEN);
            if (USBHelper.isCanceled()) {
                listener.onError(getContext().getString(R.string.inject_key_cancelled));
                return;
            }
            listener.onWriting(getContext().getString(R.string.inject_key_writing));
            PedHelper.writeTMK(destKeyId, key);
            listener.onSuccess(getContext().getString(R.string.inject_key_done));
        } catch (CommException | PedDevException e) {
            listener.onError(e.getMessage());
        } finally {
            try {
                usbHost.disconnect();
            } catch (CommException e) {
                listener.hideDialog();
            }
        }
    }
}
