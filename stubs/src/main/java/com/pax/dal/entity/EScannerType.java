package com.pax.dal.entity;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): an enum whose values the app names only where listed.
 */
public enum EScannerType {
    /** the camera on the back (code scanning) */
    REAR,
}
