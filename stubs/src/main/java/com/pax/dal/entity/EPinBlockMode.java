package com.pax.dal.entity;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the PIN block formats the app
 * asks for.
 */
public enum EPinBlockMode {
    /** ISO 9564 format 0: the PIN field XOR the PAN block */
    ISO9564_0,
}
