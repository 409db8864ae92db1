/*
 * Holds one ISO 8583 field's template attributes in pairs: a value for packing and an optional
 * override for unpacking. The setters fill them in chains, each returning the same object. The
 * package-private getters take an unpack flag that picks the override when it is set and otherwise
 * falls back to the packing value.
 */
package com.pax.gl.pack.impl;

import com.pax.gl.pack.IIso8583.IIso8583Entity.EVarLenFormat;
import com.pax.gl.pack.IIso8583.IIso8583Entity.IFieldAttrs;

/**
 * Attributes of one ISO 8583 field as set from the template; unset ones are null.
 */
class Iso8583FieldAttrs implements IFieldAttrs {
    private String description;
    private String format;
    /**
     * Each ...Unpack field overrides its partner only when unpacking; left null, the partner
     * serves both directions.
     */
    private String formatUnpack;
    private EPaddingPosition paddingPosition;
    private EPaddingPosition paddingPositionUnpack;
    private String paddingChar;
    private String paddingCharUnpack;
    private EVarLenFormat varLenFormat;
    private EVarLenFormat varLenFormatUnpack;

    @Override
    public IFieldAttrs setDescription(String description) {
        this.description = description;
        // Setting a value again replaces it; nothing checks it here, so null simply clears an
        // attribute.
        return this;
    }

    @Override
    public IFieldAttrs setFormat(String format) {
        this.format = format;
        return this;
    }

    @Override
    public IFieldAttrs setFormatUnpack(String format) {
        this.formatUnpack = format;
        return this;
    }

    @Override
    public IFieldAttrs setPaddingPosition(EPaddingPosition position) {
        this.paddingPosition = position;
        return this;
    }

    @Override
    public IFieldAttrs setPaddingPositionUnpack(EPaddingPosition position) {
        this.paddingPositionUnpack = position;
        return this;
    }

    @Override
    public IFieldAttrs setPaddingChar(String paddingChar) {
        this.paddingChar = paddingChar;
        return this;
    }

    @Override
    public IFieldAttrs setPaddingCharUnpack(String paddingChar) {
        this.paddingCharUnpack = paddingChar;
        return this;
    }

    @Override
    public IFieldAttrs setVarLenFormat(EVarLenFormat format) {
        this.varLenFormat = format;
        return this;
    }

    @Override
    public IFieldAttrs setVarLenFormatUnpack(EVarLenFormat format) {
        this.varLenFormatUnpack = format;
        return this;
    }

    String getDescription() {
        return description;
    }

    String getFormat(boolean unpack) {
        // With unpack false the override is never read. With unpack true and formatUnpack null,
        // the packing format comes back, and the result is null when neither was set; the other
        // three getters resolve the same way.
        return unpack && formatUnpack != null ? formatUnpack : format;
    }

    EPaddingPosition getPaddingPosition(boolean unpack) {
        return unpack && paddingPositionUnpack != null ? paddingPositionUnpack : paddingPosition;
    }

    String getPaddingChar(boolean unpack) {
        return unpack && paddingCharUnpack != null ? paddingCharUnpack : paddingChar;
    }

    EVarLenFormat getVarLenFormat(boolean unpack) {
        return unpack && varLenFormatUnpack != null ? varLenFormatUnpack : varLenFormat;
    }
}
