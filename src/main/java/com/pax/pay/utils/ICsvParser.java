/*
 * Turns the CsvReader's record at a position into one T.
 */
package com.pax.pay.utils;

import com.csvreader.CsvReader;
import com.pax.appstore.PaxStoreException;

public interface ICsvParser<T>{

    T parse(int position, CsvReader reader) throws PaxStoreException;

}
