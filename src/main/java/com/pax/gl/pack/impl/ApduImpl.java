/*
 * Builds ISO 7816-4 command APDUs and splits responses at their last two bytes into data and
 * status word; each request keeps its own Lc flags, which pack() reads at the time it is called.
 */
package com.pax.gl.pack.impl;

import com.pax.gl.pack.IApdu;

import java.util.Arrays;

/**
 * Builds command APDUs and splits response APDUs.
 */
class ApduImpl implements IApdu {

    @Override
    public IApduReq createReq(byte cla, byte ins) {
        return new ApduReq(cla, ins, (byte) 0x00, (byte) 0x00, null);
    }

    @Override
    public IApduReq createReq(byte cla, byte ins, byte[] data) {
        return new ApduReq(cla, ins, (byte) 0x00, (byte) 0x00, data);
    }

    @Override
    public IApduReq createReq(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        return new ApduReq(cla, ins, p1, p2, data);
    }

    @Override
    public IApduResp unpack(byte[] resp) {
        if (resp == null) {
            return null;
        }
        // With fewer than two bytes there is no status word, so status 0 and empty data are
        // returned rather than null.
        if (resp.length < 2) {
            return new ApduResp((short) 0, new byte[0]);
        }
        // Example: {0x01, 0x02, 0x90, 0x00} gives n = 2, data {0x01, 0x02} and status 0x9000,
        // which as a signed short is -28672.
        int n = resp.length - 2;
        short status = (short) (((resp[n] & 0xFF) << 8) | (resp[n + 1] & 0xFF));
        return new ApduResp(status, Arrays.copyOf(resp, n));
    }

    private static class ApduReq implements IApduReq {
        private final byte[] header;
        private final byte[] data;
        private boolean lc2Bytes;
        private boolean lcAlwaysPresent;

        ApduReq(byte cla, byte ins, byte p1, byte p2, byte[] data) {
            header = new byte[]{cla, ins, p1, p2};
            // Null data becomes an empty array so pack() needs no null check; any other array is
            // kept by reference.
            this.data = data == null ? new byte[0] : data;
        }

        @Override
        public void setLengthOfLcLeTo2Bytes() {
            lc2Bytes = true;
        }

        @Override
        public void setLcAlwaysPresent() {
            lcAlwaysPresent = true;
        }

        /**
         * CLA INS P1 P2, then Lc (one or two bytes, big-endian) and the data when there is data or
         * Lc is always present.
         * @throws IllegalStateException when the data is too long for Lc
         */
        @Override
        public byte[] pack() {
            int len = data.length;
            boolean withLc = len > 0 || lcAlwaysPresent;
            // Lc is left out only for empty data without the always-present flag; no Le byte is
            // ever written.
            int lcSize = withLc ? (lc2Bytes ? 2 : 1) : 0;
            if (len > (lc2Bytes ? 0xFFFF : 0xFF)) {
                throw new IllegalStateException("APDU data of " + len + " bytes too long for Lc");
            }
            byte[] ret = new byte[4 + lcSize + len];
            System.arraycopy(header, 0, ret, 0, 4);
            if (lcSize == 2) {
                // Example: 300 bytes with a two-byte Lc give 0x01 0x2C after the header; 3 bytes
                // with a one-byte Lc give 0x03, 8 bytes in all.
                ret[4] = (byte) (len >> 8);
                ret[5] = (byte) len;
            } else if (lcSize == 1) {
                ret[4] = (byte) len;
            }
            System.arraycopy(data, 0, ret, 4 + lcSize, len);
            return ret;
        }
    }

    private static class ApduResp implements IApduResp {
        private final short status;
        private final byte[] data;

        ApduResp(short status, byte[] data) {
            this.status = status;
            this.data = data;
        }

        @Override
        public short getStatus() {
            return status;
        }

        @Override
        public byte[] getData() {
            return data;
        }
    }
}
