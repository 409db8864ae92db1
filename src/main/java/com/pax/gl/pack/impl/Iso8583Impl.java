/*
 * Wraps one ISO 8583 entity built from the given context and forwards packing and unpacking to it
 * unchanged, so every call on this packer works on that entity.
 */
package com.pax.gl.pack.impl;

import android.content.Context;

import com.pax.gl.pack.IIso8583;
import com.pax.gl.pack.exception.Iso8583Exception;

import java.util.HashMap;
import java.util.List;

/**
 * An ISO 8583 packer over one entity.
 */
class Iso8583Impl implements IIso8583 {
    /**
     * Created once with the packer and never replaced; getEntity hands out this same instance.
     */
    private final Iso8583EntityImpl entity;

    Iso8583Impl(Context context) {
        entity = new Iso8583EntityImpl(context);
    }

    @Override
    public IIso8583Entity getEntity() {
        return entity;
    }

    @Override
    public byte[] pack() throws Iso8583Exception {
        return entity.pack();
    }

    @Override
    public byte[] pack(List<String> fieldIds) throws Iso8583Exception {
        return entity.pack(fieldIds);
    }

    @Override
    public HashMap<String, byte[]> unpack(byte[] message, boolean isWithHeader) throws Iso8583Exception {
        return entity.unpack(message, isWithHeader);
    }
}
