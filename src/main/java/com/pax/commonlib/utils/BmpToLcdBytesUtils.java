/*
 * Turns a bitmap into a framed byte array for a 128x32 one-bit display. BmpToLcdBytes chains four
 * steps. First, erzhihua thresholds pixels into a '0'/'1' string; for model "A99" it scales the
 * image to 128x32 and reorders the bits into column bytes through ReverseA99Matrix. Then
 * binaryToHex packs four bits per hex digit, and hexStringToHexByteArray packs two digits per
 * byte. Last, ByteArrayFormat splits the 512 resulting bytes into headed 128-byte blocks.
 * printTextImage separately logs a 4096-character bit string as ASCII art.
 */
package com.pax.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BmpToLcdBytesUtils {

    /**
     * Returns null unless the bit string comes to exactly 512 bytes (4096 pixels). A99 input
     * always meets this after scaling; other models pass only if width times height is 4096.
     */
    public static byte[] BmpToLcdBytes(Bitmap bitmap, String Model) {

        String erzhihua_string = erzhihua(bitmap, Model);
        String Hex_erzhihua_string = binaryToHex(erzhihua_string);
        LogUtils.d("Hex Byte Array:" + Hex_erzhihua_string);
        byte[] Hex_string_byte_array = hexStringToHexByteArray(Hex_erzhihua_string);
        byte[] ByteArrayFormat = ByteArrayFormat(Hex_string_byte_array);
        if (ByteArrayFormat == null) {
            return null;
        }
        LogUtils.d("Hex Byte Array:" + ByteArrayFormat.length);
        for (byte b : ByteArrayFormat) {
            LogUtils.d(String.format("%02X ", b));
        }
        return ByteArrayFormat;
    }
    //复原数据排序
    public static byte[] ByteArrayFormat(byte[] array) {
        // The result is one block-count byte, then for each 128-byte block a 0x00 and a 0x80
        // header byte before its data. For the only accepted length, 512, j is 4 and the output is
        // 1 + 4 * 130 = 521 bytes.
        int originalLength = array.length;

        int j = originalLength / 128;
        if (originalLength % 128 != 0) {
            j=j+1;
        }

        List<Byte> reconstructedData = new ArrayList<>();
        reconstructedData.add((byte) j);
        if (array.length==512){
            for (int i = 0; i < j; i++) {
                reconstructedData.add((byte) 0);
                // (byte) 128 wraps to -128, which is 0x80.
                reconstructedData.add((byte) 128);
                if ((i+1) *128 <=originalLength){
                    for (int y = 0; y < 128; y++) {
                        reconstructedData.add(array[i * 128 + y]);
                    }
                }else {
                    for (int y = 0; y < (originalLength % 128); y++) {
                        reconstructedData.add(array[i * 128 + y]);
                    }
                }
            }
        }else return null;

        byte[] reconstructedArray = new byte[reconstructedData.size()];
        for (int i = 0; i < reconstructedData.size(); i++) {
            reconstructedArray[i] = reconstructedData.get(i);
        }
        return reconstructedArray;
    }


    //提取图片的二进制
    public static String erzhihua(Bitmap bmp, String Model) {

        // Throws NullPointerException if Model is null. Only A99 is scaled; other bitmaps keep
        // their own size.
        if (Model.equals("A99")) {
            int targetWidth = 128;
            int targetHeight = 32;

            // 转换原始Bitmap成指定大小的新Bitmap
            bmp = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap changeBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] oldPx = new int[width * height];
        int[] newPx = new int[width * height];
        bmp.getPixels(oldPx, 0, width, 0, 0, width, height);
        String GrayString = "";
        // Bits are appended in row-major order, so index = row * width + column.
        for (int i = 0; i < width * height; i++) {
            int color = oldPx[i];
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            // Integer average, so any pixel whose channels sum to 3 or more counts as lit. For
            // example, (2,0,0) averages 0 and becomes '0', while (3,0,0) averages 1 and becomes
            // '1'. Alpha is ignored.
            int gary = (red + green + blue) / 3;
            LogUtils.d("BTB: gary", gary);
            if (gary > 0) {
                newPx[i] = Color.WHITE;
                GrayString = GrayString + "1";
            } else {
                newPx[i] = Color.BLACK;
                GrayString = GrayString + "0";
            }
        }
        changeBmp.setPixels(newPx, 0, width, 0, 0, width, height);
        if (Model.equals("A99")) {
            return ReverseA99Matrix(GrayString);
        } else return GrayString;

    }

    //分割矩阵运算
    public static String ReverseA99Matrix(String matrix) {
        // Needs at least 4096 chars (32 rows of 128), or the copy loop throws
        // ArrayIndexOutOfBoundsException. Rows are taken in four bands of 8. For each column of a
        // band, rows 7 down to 0 are emitted, so each 8-bit group is one vertical slice with the
        // band's bottom row as the most significant bit. Output length stays 4096.
        char[] chars = matrix.toCharArray();
        int columns = 128;
        LogUtils.d("BTB", "chars.toString()" + chars.length);
        StringBuilder sb = new StringBuilder();
        char[] chars1 = new char[columns * 8];
        char[] chars2 = new char[columns * 8];
        char[] chars3 = new char[columns * 8];
        char[] chars4 = new char[columns * 8];
        for (int i = 0; i < columns * 8; i++) {
            chars1[i] = chars[i];
            chars2[i] = chars[i + (columns * 8)];
            chars3[i] = chars[i + (columns * 16)];
            chars4[i] = chars[i + (columns * 24)];
        }
        for (int y = 0; y < 128; y++) {
            for (int i = 7; i >= 0; i--)
                sb.append(chars1[i * 128 + y]);
        }
        for (int y = 0; y < 128; y++) {
            for (int i = 7; i >= 0; i--)
                sb.append(chars2[i * 128 + y]);
        }
        for (int y = 0; y < 128; y++) {
            for (int i = 7; i >= 0; i--)
                sb.append(chars3[i * 128 + y]);
        }
        for (int y = 0; y < 128; y++) {
            for (int i = 7; i >= 0; i--)
                sb.append(chars4[i * 128 + y]);
        }

        return sb.toString();
    }

    //二进制转16进制
    public static String binaryToHex(String binaryStr) {
        StringBuilder hexValue = new StringBuilder();
        // Each group of up to four bits becomes one lowercase hex digit, e.g. "1010" gives "a". A
        // shorter trailing group still yields one digit.
        for (int i = 0; i < binaryStr.length(); i += 4) {
            String group = binaryStr.substring(i, Math.min(i + 4, binaryStr.length()));
            int decimal = Integer.parseInt(group, 2);
            String hex = Integer.toHexString(decimal);
            hexValue.append(hex);
        }
        return hexValue.toString();
    }

    //16进制字符串转byte
    public static byte[] hexStringToHexByteArray(String hexString) {
        // Needs an even length, or charAt(i + 1) throws. For example, "a5" gives (10 << 4) + 5 =
        // 165, stored as byte 0xA5.
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    public static void printTextImage(String inputString) {
        // 检查输入字符串的大小是否满足要求
        if (inputString.length() != 4096) {
            LogUtils.d("Input string size does not meet the requirements and no mapping can be created.");
            return;
        }

        StringBuilder sb = new StringBuilder();

        // Lays the 4096 bits out as 32 rows of 128, with '#' for 1 and a space for 0, skipping any
        // other character. Rows are joined with "***" into a single log line.
        for (int i = 0; i < 32; i++) {
            StringBuilder line = new StringBuilder();
            for (int j = 0; j < 128; j++) {
                char ch = inputString.charAt(i * 128 + j);
                if (ch == '0') {
                    line.append(" ");
                } else if (ch == '1') {
                    line.append("#");
                }
            }
            // 添加分隔符
            line.append("***");
            sb.append(line.toString());
        }

        LogUtils.fd("FAN", "-----" + sb.toString() + "-----");
    }
}
