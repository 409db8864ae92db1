package com.pax.dal;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the ID card reader, with the
 * members the app implements.
 */
public interface IIDReader {

    void start(IDReadListener listener);

    interface IDReadListener {
    }
}
