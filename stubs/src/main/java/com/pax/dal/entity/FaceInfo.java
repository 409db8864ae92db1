package com.pax.dal.entity;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): a type the app only passes on.
 */
public class FaceInfo {
}
