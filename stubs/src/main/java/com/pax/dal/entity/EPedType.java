package com.pax.dal.entity;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): which PED the app asks for.
 */
public enum EPedType {
    INTERNAL
}
