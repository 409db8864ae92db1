package com.pax.commonlib.currency;

import com.neovisionaries.i18n.CurrencyCode;

import java.util.Currency;

/**
 * A country by its ISO 3166 code, with its numeric code and the ISO 4217 numeric code of its
 * currency, which EMV terminals send as the transaction and reference currency code.
 */
public final class CountryCode {
    private final com.neovisionaries.i18n.CountryCode country;

    private CountryCode(com.neovisionaries.i18n.CountryCode country) {
        this.country = country;
    }

    /**
     * The country of a two- or three-letter code, such as "BD"; null when there is none.
     */
    public static CountryCode getByCode(String code) {
        com.neovisionaries.i18n.CountryCode country = com.neovisionaries.i18n.CountryCode.getByCode(code);
        return country == null ? null : new CountryCode(country);
    }

    /**
     * The ISO 3166 numeric code of the country, such as 50 for BD, which EMV terminals send as
     * their country code.
     */
    public int getNumeric() {
        return country.getNumeric();
    }

    /**
     * The numeric code of the country's currency, such as 50 for BDT; -1 when it has none.
     */
    public int getCurrencyNumeric() {
        Currency currency = country.getCurrency();
        CurrencyCode code = currency == null ? null : CurrencyCode.getByCode(currency.getCurrencyCode());
        return code == null ? -1 : code.getNumeric();
    }
}
