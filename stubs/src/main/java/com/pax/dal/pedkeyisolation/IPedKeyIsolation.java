package com.pax.dal.pedkeyisolation;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): a PED mode that IDAL returns and the app does not call.
 */
public interface IPedKeyIsolation {
}
