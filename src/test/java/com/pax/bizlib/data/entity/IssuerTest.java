/*
 * Checks Issuer's static PAN and expiry validation, and that setCheckPan and setCheckExpiry turn
 * each check off for that issuer.
 */
package com.pax.bizlib.data.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IssuerTest {

    /**
     * Formats the month that many months from today as yyMM, the form validCardExpiry takes.
     */
    private static String yyMM(int monthsFromNow) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthsFromNow);
        return new SimpleDateFormat("yyMM", Locale.US).format(calendar.getTime());
    }

    @Test
    public void theLuhnCheckRefusesAWrongDigitUnlessTheIssuerSkipsIt() {
        Issuer issuer = new Issuer("VISA");
        assertTrue(Issuer.validPan(issuer, "4111111111111111"));
        // Only the last digit differs, which the Luhn check catches.
        assertFalse(Issuer.validPan(issuer, "4111111111111112"));

        issuer.setCheckPan(false);
        assertTrue(Issuer.validPan(issuer, "4111111111111112"));
    }

    @Test
    public void aCardIsValidThroughItsExpiryMonthUnlessTheIssuerSkipsTheCheck() {
        Issuer issuer = new Issuer("VISA");
        assertTrue(Issuer.validCardExpiry(issuer, yyMM(0)));
        // Thirteen months ahead is still accepted, and the current month counts as valid through
        // its end.
        assertTrue(Issuer.validCardExpiry(issuer, yyMM(13)));
        assertFalse(Issuer.validCardExpiry(issuer, yyMM(-1)));
        assertFalse(Issuer.validCardExpiry(issuer, "9912"));

        issuer.setCheckExpiry(false);
        assertTrue(Issuer.validCardExpiry(issuer, yyMM(-1)));
    }
}
