package com.pax.gl.commhelper.impl;

/**
 * Normalises host addresses before they are resolved.
 */
class AddressHelper {
    private static final AddressHelper INSTANCE = new AddressHelper();

    private AddressHelper() {
    }

    static AddressHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Trims the host and drops leading zeros from a dotted IPv4 address, so that a zero-padded
     * setting such as "192.168.001.010" gives "192.168.1.10". Other hosts are only trimmed.
     */
    String formatIpAddress(String host) {
        if (host == null) {
            return null;
        }
        String trimmed = host.trim();
        if (!trimmed.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return trimmed;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : trimmed.split("\\.")) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(Integer.parseInt(part));
        }
        return sb.toString();
    }
}
