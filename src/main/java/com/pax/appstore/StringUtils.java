/*
 * Validation helpers that turn raw parameter text into checked strings, numbers and Y/N booleans,
 * and throw PaxStoreException with a "value is wrong" message on bad input. A line of -1 means no
 * line number goes into the message.
 */
package com.pax.appstore;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isNumeric(String str) {
        // Accepts only the digits 0-9, so signs, decimal points and spaces fail.
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    public static boolean requireNotNullAndEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    public static String getStringWithCheck(String tag, String key, String nodeValue, String defaultValue) throws PaxStoreException {
        return getStringWithCheck(tag, -1, key, nodeValue, defaultValue);
    }

    public static String getStringWithCheck(String tag, int line, String key, String nodeValue,
                                            String defaultValue) throws PaxStoreException {
        // A null value falls back to the default when one exists; a null value with a null default
        // throws, and an empty value throws even when a default is given.
        if (nodeValue == null && defaultValue != null) {
            StringCheck(tag, line, key, defaultValue);
            return defaultValue;
        } else {
            StringCheck(tag, line, key, nodeValue);
            return nodeValue;
        }
    }

    public static void StringCheck(String tag, int line, String key,
                               String nodeValue) throws PaxStoreException {
        if (TextUtils.isEmpty(nodeValue)) {
            throwPaxStoreException(tag, line, key);
        }
    }

    public static void NumericCheck(String tag, int line, String key,
                               String value) throws PaxStoreException {
        if (!StringUtils.isNumeric(value)){
            throwPaxStoreException(tag, line, key);
        }
    }

    public static void throwPaxStoreException(String tag, int line, String key) throws PaxStoreException {
        if (line == -1) {
            throw new PaxStoreException(tag, key, " value is wrong!");
        } else {
            throw new PaxStoreException(tag, line, key);
        }
    }

    public static Number getNumWithCheck(String tag, String key, String nodeValue, int numType, Number defaultValue) throws PaxStoreException {
        return getNumWithCheck(tag, -1, key, nodeValue, numType, defaultValue);
    }

    public static Number getNumWithCheck(String tag, int line, String key, String nodeValue, int numType, Number defaultValue) throws PaxStoreException {
        Number number;
        // A missing value with no default throws with the key itself as the message text.
        if (nodeValue == null) {
            if (defaultValue == null) {
                throw new PaxStoreException(tag, key);
            }

            number = defaultValue;
        } else {
            NumericCheck(tag, line, key, nodeValue);
            // Digits that overflow int or long make parseInt or parseLong throw
            // NumberFormatException instead of PaxStoreException, for example "3000000000" with
            // type 0. Types 1 and 3 both parse as long.
            if (numType == 0) {
                number = Integer.parseInt(nodeValue);
            } else if (numType == 2) {
                number = Float.parseFloat(nodeValue);
            } else {
                number = Long.parseLong(nodeValue);
            }

        }

        return number;
    }

    public static boolean getBooleanWithCheck(String tag, int line, String key,
                                       String nodeValue, boolean defaultValue) throws PaxStoreException {

        if (nodeValue == null) {
            return defaultValue;
        } else {
            StringCheck(tag, line, key, nodeValue);
            // Only an exact "Y" or "N" is accepted, so "y" or "yes" throws. throwPaxStoreException
            // always throws, so the false below only satisfies the compiler.
            if ("Y".equals(nodeValue)) {
                return true;
            } else if ("N".equals(nodeValue)) {
                return false;
            } else {
                throwPaxStoreException(tag, line, key);
                return false;
            }
        }
    }
}
