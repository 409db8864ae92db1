package com.pax.mvp.presenter;

import android.content.Context;

import com.pax.edc.R;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.mvp.contract.InjectKeyContract;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.injectkey.InjectHelper;
import com.pax.pay.injectkey.InjectListenerImpl;

import java.util.List;

import cn.zalverel.odd.keyinjection.sdk.InjectManager;
import cn.zalverel.odd.keyinjection.sdk.listener.TransportListener;

/**
 * Key injection from the key-injection tool on the USB port, for the index the screen gives: it
 * looks for the tool and connects to it. The tool's own exchange is not known here, so once
 * connected the listener reports that as an error and the link is closed.
 */
public class InjectKeyPresenter extends InjectKeyContract.Presenter {

    public InjectKeyPresenter(Context context) {
        super(context);
    }

    @Override
    public void injectKey() {
        if (!proxyView.isValidKeyIndex()) {
            return;
        }
        final TransportListener listener = new InjectListenerImpl(getContext());
        InjectManager.getInstance().init(new InjectHelper());
        FinancialApplication.getApp().runInBackground(() -> inject(listener));
    }

    private void inject(TransportListener listener) {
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
            listener.onError(getContext().getString(R.string.inject_key_no_exchange));
            usbHost.disconnect();
        } catch (CommException e) {
            listener.onError(e.getMessage());
        }
    }
}
