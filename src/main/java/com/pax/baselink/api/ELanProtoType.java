package com.pax.baselink.api;

/**
 * The protocols of the base's LAN port.
 */
public enum ELanProtoType {
    TCP, UDP, SSL
}
