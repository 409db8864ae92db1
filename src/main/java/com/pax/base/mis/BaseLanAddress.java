/*
 * Names one LAN peer of the base by IP, port and protocol, fixed at construction since the fields
 * are final and have no setters.
 */
package com.pax.base.mis;

/**
 * A peer of the base's LAN port.
 */
public class BaseLanAddress {
    private final String ip;
    private final int port;
    private final BaseEnum.lanProtoType protoType;

    public BaseLanAddress(String ip, int port, BaseEnum.lanProtoType protoType) {
        this.ip = ip;
        this.port = port;
        this.protoType = protoType;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public BaseEnum.lanProtoType getProtoType() {
        return protoType;
    }
}
