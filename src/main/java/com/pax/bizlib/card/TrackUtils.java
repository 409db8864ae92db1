package com.pax.bizlib.card;

/**
 * Reads fields of a card's track 2 data: PAN, separator ('=' from the magnetic stripe, 'D' from a
 * chip's track 2 equivalent), expiry YYMM, service code, discretionary data.
 */
public class TrackUtils {

    private TrackUtils() {
    }

    /**
     * @return the three-digit service code, e.g. "201" from "4761739001010119=25122011143878089",
     * or null when track2 holds no separator followed by expiry and service code
     */
    public static String getServiceCode(String track2) {
        if (track2 == null) {
            return null;
        }
        int separator = indexOfSeparator(track2);
        if (separator < 0 || track2.length() < separator + 8) {
            return null;
        }
        return track2.substring(separator + 5, separator + 8);
    }

    private static int indexOfSeparator(String track2) {
        for (int i = 0; i < track2.length(); i++) {
            char c = track2.charAt(i);
            if (c == '=' || c == 'D' || c == 'd') {
                return i;
            }
        }
        return -1;
    }
}
