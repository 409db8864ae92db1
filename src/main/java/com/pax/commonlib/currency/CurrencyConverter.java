package com.pax.commonlib.currency;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

/**
 * Amounts of the terminal's default currency, kept in minor units: with the default locale
 * en-BD, 123456 is "TK 1,234.56". The text is the currency's label, a space and the amount with
 * the locale's separators and the currency's number of decimals. The label is the ISO 4217 code,
 * except "TK" for BDT and "RMB" for CNY, which the receipts print in a column of their own.
 */
public class CurrencyConverter {
    private static Locale defLocale = new Locale("en", "BD");

    private CurrencyConverter() {
    }

    /**
     * Sets the default currency by the locale of its country, as a language tag such as "en-BD"
     * (or "en_BD"). A locale whose country has no currency leaves the default as it was.
     */
    public static void setDefCurrency(String localeTag) {
        Locale locale = Locale.forLanguageTag(localeTag == null ? "" : localeTag.replace('_', '-'));
        try {
            if (Currency.getInstance(locale) != null) {
                defLocale = locale;
            }
        } catch (IllegalArgumentException e) {
            // no country, or no currency for it: keep the current one
        }
    }

    public static Locale getDefCurrency() {
        return defLocale;
    }

    public static String convert(long amount) {
        return convert(amount, defLocale);
    }

    public static String convert(long amount, Locale locale) {
        return label(Currency.getInstance(locale)) + " " + format(amount, locale);
    }

    /**
     * The amount with the default currency's label, or without it.
     */
    public static String convertAmount(long amount, boolean withLabel) {
        return withLabel ? convert(amount) : format(amount, defLocale);
    }

    /**
     * Reads an amount of the default currency, with or without its label, into minor units:
     * "TK 1,234.56" and "1234.56" give 123456. Text that holds no number gives 0.
     */
    public static Long parse(String text) {
        Currency currency = Currency.getInstance(defLocale);
        String number = (text == null ? "" : text).replace(label(currency), "").replaceAll("[\\s\\u00A0\\u202F]", "");
        NumberFormat format = NumberFormat.getNumberInstance(defLocale);
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        try {
            BigDecimal value = new BigDecimal(format.parse(number).toString());
            return value.movePointRight(fractionDigits(currency)).longValue();
        } catch (ParseException | NumberFormatException e) {
            return 0L;
        }
    }

    private static String format(long amount, Locale locale) {
        int digits = fractionDigits(Currency.getInstance(locale));
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format.format(BigDecimal.valueOf(amount, digits));
    }

    private static int fractionDigits(Currency currency) {
        // pseudo-currencies report -1
        return Math.max(currency.getDefaultFractionDigits(), 0);
    }

    private static String label(Currency currency) {
        String code = currency.getCurrencyCode();
        if ("BDT".equals(code)) {
            return "TK";
        }
        return "CNY".equals(code) ? "RMB" : code;
    }
}
