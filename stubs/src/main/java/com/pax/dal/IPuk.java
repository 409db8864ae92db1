package com.pax.dal;

import com.pax.dal.entity.PukInfo;
import com.pax.dal.exceptions.PukDevException;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the public user key store, with
 * the members the app implements.
 */
public interface IPuk {

    PukInfo readPuk(byte index) throws PukDevException;

    void writePuk(byte index, byte[] pukData) throws PukDevException;
}
