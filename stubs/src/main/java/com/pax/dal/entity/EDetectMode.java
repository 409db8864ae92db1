package com.pax.dal.entity;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): an enum whose values the app names only where listed.
 */
public enum EDetectMode {
    /** an EMV contactless card of type A or B (card search) */
    EMV_AB,
}
