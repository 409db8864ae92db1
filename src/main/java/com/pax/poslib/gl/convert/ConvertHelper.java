package com.pax.poslib.gl.convert;

/**
 * Hands out the one converter instance.
 */
public class ConvertHelper {

    private static final IConvert CONVERT = new Convert();

    private ConvertHelper() {
    }

    public static IConvert getConvert() {
        return CONVERT;
    }
}
