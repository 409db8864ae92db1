package com.pax.gl.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns bitmaps into 1-bit images and back, e.g. for signatures kept with a transaction and for
 * a printer. The "jbig" data is not JBIG (ITU T.82) compressed: a full arithmetic coder is more
 * than the callers need, so the plainest real encoding that keeps a 1-bit image is used: width
 * and height as 4-byte big-endian numbers, then the rows top to bottom, each packed 8 pixels to
 * a byte from the left (most significant bit first), padded with 0 bits to a whole byte; a 1
 * bit is a black pixel.
 */
public class ImgProcessing {
    private static final int HEADER_LEN = 8;
    private static ImgProcessing instance;

    /**
     * Used when no algorithm is given: black below the middle of the grey scale (luminance
     * 0.299R + 0.587G + 0.114B).
     */
    private static final IRgbToMonoAlgorithm DEFAULT_ALGORITHM =
            (r, g, b) -> 0.299 * r + 0.587 * g + 0.114 * b < 128 ? 0 : 1;

    private ImgProcessing() {
    }

    public synchronized static ImgProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new ImgProcessing();
        }
        return instance;
    }

    /**
     * Fully transparent pixels count as white.
     *
     * @param algorithm may be null for the default threshold
     */
    public byte[] bitmapToJbig(Bitmap bitmap, IRgbToMonoAlgorithm algorithm) {
        IRgbToMonoAlgorithm algo = algorithm != null ? algorithm : DEFAULT_ALGORITHM;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowLen = (width + 7) / 8;
        byte[] out = new byte[HEADER_LEN + rowLen * height];
        putInt(out, 0, width);
        putInt(out, 4, height);

        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                if (Color.alpha(c) != 0 && algo.evaluate(Color.red(c), Color.green(c), Color.blue(c)) == 0) {
                    out[HEADER_LEN + y * rowLen + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }

    /**
     * @return a black-and-white bitmap, or null for data that is not an image of this form
     */
    public Bitmap jbigToBitmap(byte[] data) {
        if (data == null || data.length < HEADER_LEN) {
            return null;
        }
        int width = getInt(data, 0);
        int height = getInt(data, 4);
        if (width <= 0 || height <= 0) {
            return null;
        }
        long rowLen = (width + 7L) / 8;
        if (data.length != HEADER_LEN + rowLen * height) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean black = (data[HEADER_LEN + (int) (y * rowLen) + x / 8] & (0x80 >> (x % 8))) != 0;
                row[x] = black ? Color.BLACK : Color.WHITE;
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        return bitmap;
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
