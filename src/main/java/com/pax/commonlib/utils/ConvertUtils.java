package com.pax.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the forms the app stores values in: enum names, padded numbers, date-time
 * strings and drawables.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * @return the constant of clazz named name, or null when name is null or names none
     */
    public static <E extends Enum<E>> E enumValue(Class<E> clazz, String name) {
        if (name == null) {
            return null;
        }
        try {
            return Enum.valueOf(clazz, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Left-pads num with zeros to digits characters; a longer number keeps its last digits.
     */
    public static String getPaddedNumber(long num, int digits) {
        String padded = String.format(Locale.US, "%0" + digits + "d", num);
        return padded.substring(padded.length() - digits);
    }

    public static long parseLongSafe(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Rewrites a date-time from one pattern into another, e.g. "20250309105132" from
     * "yyyyMMddHHmmss" to "dd/MM/yyyy" gives "09/03/2025".
     *
     * @return the converted text, or "" when src is null or does not fit fromFormat
     */
    public static String convert(String src, String fromFormat, String toFormat) {
        if (src == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromFormat, Locale.US).parse(src);
            return new SimpleDateFormat(toFormat, Locale.US).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String convertCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /**
     * @return true if time is a String "HH:mm" naming a time of day (00:00 to 23:59)
     */
    public static boolean isValidTime(Object time) {
        return time instanceof String && ((String) time).matches("([01]\\d|2[0-3]):[0-5]\\d");
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
