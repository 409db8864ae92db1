package com.pax.gl.pack;

/**
 * Command/response APDUs (ISO 7816-4): a command is CLA INS P1 P2 [Lc data]; a response is
 * [data] SW1 SW2.
 */
public interface IApdu {

    IApduReq createReq(byte cla, byte ins);

    IApduReq createReq(byte cla, byte ins, byte[] data);

    IApduReq createReq(byte cla, byte ins, byte p1, byte p2, byte[] data);

    /**
     * Splits a response into data and status word. Null gives null; fewer than two bytes give
     * status 0 and no data.
     */
    IApduResp unpack(byte[] resp);

    interface IApduReq {
        /**
         * Lc is written on two bytes instead of one.
         */
        void setLengthOfLcLeTo2Bytes();

        /**
         * Lc is written even when there is no data.
         */
        void setLcAlwaysPresent();

        byte[] pack();
    }

    interface IApduResp {
        /**
         * SW1 SW2 as a big-endian short, e.g. 0x9000.
         */
        short getStatus();

        byte[] getData();
    }
}
