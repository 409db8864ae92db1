/*
 * Checks conversion between amounts in minor units and display text. The currency is the default
 * set from a language tag; its country decides the label and the number of decimals.
 * setDefCurrency changes shared static state, so each test sets it before converting.
 */
package com.pax.commonlib.currency;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class CurrencyConverterTest {

    @Test
    public void amountsInMinorUnitsFormatAndParseBothWays() {
        CurrencyConverter.setDefCurrency("en-BD");
        // 123456 minor units in a two-decimal currency become 1,234.56, with the label and a space
        // in front.
        assertEquals("TK 1,234.56", CurrencyConverter.convert(123456));
        assertEquals(123456L, (long) CurrencyConverter.parse("TK 1,234.56"));
        assertEquals(-5L, (long) CurrencyConverter.parse(CurrencyConverter.convert(-5)));
        // Text without a label is still read as major units. So "12.3" becomes 1230 minor units.
        assertEquals(1230L, (long) CurrencyConverter.parse("12.3"));
        // Empty text parses to 0 rather than failing.
        assertEquals(0L, (long) CurrencyConverter.parse(""));
        // With false, convertAmount leaves the label off.
        assertEquals("1,234.56", CurrencyConverter.convertAmount(123456, false));
        // the receipts print the currency in a column of their own and take its label off
        assertEquals("1,000.00", CurrencyConverter.convert(100000).replace("TK ", ""));
    }

    @Test
    public void theCurrencyDecidesLabelDecimalsAndNumericCode() {
        CurrencyConverter.setDefCurrency("ja_JP");
        // Yen has no minor digits, so 1234 prints as 1,234.
        assertEquals("JPY 1,234", CurrencyConverter.convert(1234));
        assertEquals(1234L, (long) CurrencyConverter.parse("JPY 1,234"));
        // A locale passed to convert applies to that call only: 5 minor units in yuan print as
        // 0.05.
        assertEquals("RMB 0.05", CurrencyConverter.convert(5, Locale.CHINA));

        // a tag without a country names no currency and changes nothing
        CurrencyConverter.setDefCurrency("en");
        // The default is still the Japan locale set at the start of this test.
        assertEquals(Locale.JAPAN, CurrencyConverter.getDefCurrency());

        CurrencyConverter.setDefCurrency("en-BD");
        // The lookup goes through the default locale's country, "BD", to its numeric currency
        // code.
        assertEquals(50, CountryCode.getByCode(CurrencyConverter.getDefCurrency().getCountry()).getCurrencyNumeric());
    }
}
