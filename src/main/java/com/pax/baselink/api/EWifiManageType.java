package com.pax.baselink.api;

/**
 * How the base's Wi-Fi is to be run: as an access point or a client, started automatically or by
 * hand, or switched.
 */
public enum EWifiManageType {
    WIFI_MODE_AP_AUTO_START, WIFI_MODE_AP_MANUAL_START, WIFI_MODE_CLIENT_AUTO_CONNECT,
    WIFI_MODE_CLIENT_MANUAL_CONNECT, WIFI_OPERATION_OPEN, WIFI_OPERATION_CLOSE, WIFI_OPERATION_AP_RESET
}
