package com.pax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.IccDevException;
import com.pax.pay.app.FinancialApplication;

/**
 * Hears the terminal's chip-slot status broadcast and tells its listener whether a card is now in
 * the slot, as the chip reader itself reports it.
 */
public class ICCBroadcastReceiver extends BroadcastReceiver {
    private static final byte SLOT = 0;

    public interface OnSmartCardInsertionListener {
        void onSmartCardInsertion(boolean insert);
    }

    private OnSmartCardInsertionListener listener;

    public void setOnSmartCardInsertionListener(OnSmartCardInsertionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        boolean inserted = false;
        try {
            inserted = FinancialApplication.getDal().getIcc().detect(SLOT);
        } catch (IccDevException e) {
            LogUtils.e(e);
        }
        listener.onSmartCardInsertion(inserted);
    }
}
