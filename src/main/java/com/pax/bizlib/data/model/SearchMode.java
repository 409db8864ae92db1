package com.pax.bizlib.data.model;

/**
 * The card-reading modes of a card search, as bits of one byte: a search may allow several, a card
 * is found by one.
 */
public class SearchMode {
    public static final byte SWIPE = 0x01;
    public static final byte INSERT = 0x02;
    public static final byte INTERNAL_WAVE = 0x04;
    public static final byte EXTERNAL_WAVE = 0x08;

    private SearchMode() {
    }

    /**
     * @return true if mode holds a contactless reader, internal or external
     */
    public static boolean isWave(byte mode) {
        return (mode & (INTERNAL_WAVE | EXTERNAL_WAVE)) != 0;
    }
}
