package com.pax.jemv.emv.model;

/**
 * Stand-in for the EMV kernel's model types (the native kernel is not here): the terminal's
 * PIN-bypass and batch-capture settings, with its own application interchange profile.
 */
public class EmvMCKParam {
    public byte bypassPin;
    public byte batchCapture;
    public EmvEXTMParam extmParam = new EmvEXTMParam();
}
