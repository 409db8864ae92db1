package com.pax.gl.pack.impl;

import android.content.Context;

import com.pax.gl.pack.IApdu;
import com.pax.gl.pack.IIso8583;
import com.pax.gl.pack.ITlv;

/**
 * Entry to the packers: ISO 8583, BER-TLV and APDU.
 */
public class PaxGLPacker {
    private static PaxGLPacker instance;

    private final Context context;
    private final ITlv tlv = new TlvImpl();
    private final IApdu apdu = new ApduImpl();

    private PaxGLPacker(Context context) {
        this.context = context;
    }

    /**
     * The context is kept for loading ISO 8583 templates from the app's assets.
     */
    public synchronized static PaxGLPacker getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLPacker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new ISO 8583 packer with its own entity on each call, since an entity holds one message's
     * state.
     */
    public IIso8583 getIso8583() {
        return new Iso8583Impl(context);
    }

    public ITlv getTlv() {
        return tlv;
    }

    public IApdu getApdu() {
        return apdu;
    }
}
