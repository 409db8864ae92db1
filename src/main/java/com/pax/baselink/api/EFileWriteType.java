package com.pax.baselink.api;

/**
 * How a file on the base's U-disk is written; the base takes its ordinal.
 */
public enum EFileWriteType {
}
