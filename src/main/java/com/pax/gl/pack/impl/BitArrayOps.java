package com.pax.gl.pack.impl;

class BitArrayOps {
    private static BitArrayOps instance;
    private static final String TAG = BitArrayOps.class.getSimpleName();

    private BitArrayOps() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static BitArrayOps getInstance(){
        if (null == instance){
            instance = new BitArrayOps();
        }
        return instance;
    }

    /**
     * set bit, index starting from 1 (bit 1 is the highest bit of the first byte)
     *
     * @param index starting from 1
     * @param val   values >= 1 set the bit, others clear it
     */
    public boolean setBit(byte[] data, int index, byte val) {
        if (null == data || index <= 0) {
            AppLog.gle(TAG, "setBit data is null or index <=0");
            return false;
        }

        // val is a signed byte, so 0x80..0xFF are negative and clear the bit.
        byte bit = (byte)(val >= 1 ? 1 : 0);
        int arrayOffset =  (index - 1) / 8;
        int bitOffset = (index - 1) % 8;

        // Out-of-range indexes leave data untouched and return false.
        if (arrayOffset >= data.length) {
            AppLog.gle(TAG, "setBit offset out of range!");
            return false;
        }

        // Bits are numbered MSB-first within each byte. Index 1 gives mask 0x80 in data[0], index
        // 8 gives 0x01, and index 10 gives 0x40 in data[1].
        byte right = (byte) (1 << (7 - bitOffset));

        if (bit == 0) {
            data[arrayOffset] &= (~right);
        } else {
            data[arrayOffset] |= (right);
        }

        return true;
    }

    /**
     * get bit val by pos
     *
     * @param index starting from 1
     */
    public Byte getBit(byte[] data, int index) {
        if (null == data || index <= 0) {
            AppLog.gle(TAG, "getBit data is null or index <=0");
            return null;
        }

        int arrayOffset = (index - 1) / 8;
        int bitOffset = (index - 1) % 8;

        if (arrayOffset >= data.length) {
            AppLog.gle(TAG, "getBit offset out of range!");
            return null;
        }

        byte right = (byte) (1 << (7 - bitOffset));
        byte res = (byte) (data[arrayOffset] & right);

        // The result is always 0 or 1; null means bad input, so check for it before unboxing.
        return (byte) (res == 0 ? 0 : 1);
    }

}
