package com.pax.dal;

import com.pax.dal.exceptions.MagDevException;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the magnetic stripe reader, with
 * the members the app calls.
 */
public interface IMag {

    void close() throws MagDevException;
}
