package com.pax.dal.entity;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the kinds of key the app writes
 * into the PED: the master key and the PIN and MAC working keys.
 */
public enum EPedKeyType {
    TMK, TPK, TAK
}
