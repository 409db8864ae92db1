package com.pax.dal;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): a device module that IDAL returns and the app does not call.
 */
public interface IPaxVpn {
}
