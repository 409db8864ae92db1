package com.pax.gl.baifutong.api;

/**
 * Byte helpers of the framed protocol.
 */
class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /**
     * Two upper-case hex digits per byte, e.g. {0x02, 0x1F} gives "021F".
     */
    static String bcd2Str(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte v : b) {
            sb.append(HEX[(v >> 4) & 0x0F]).append(HEX[v & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Two bytes from offset, big-endian, as a signed short: {0x03, 0xE8} gives 1000.
     */
    static short byteArray2Short(byte[] b, int offset) {
        return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
    }
}
