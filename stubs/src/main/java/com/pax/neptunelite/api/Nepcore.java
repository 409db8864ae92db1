package com.pax.neptunelite.api;

/**
 * Stand-in for the DAL image that NeptuneLiteUser writes out and loads: it holds no image
 * (count 0), so off the terminal NeptuneLiteUser.getDal fails with "LOAD DAL ERR".
 */
public class Nepcore {

    public int count = 0;
}
