package com.pax.base.mis;

/**
 * The kinds of things the base talks about: its commands, its ports, the files it takes and the
 * protocols of its LAN port.
 */
public class BaseEnum {

    public enum CmdType {
        D820_PRINT_IMAGE, D820_OPEN_CASHBOX, D820_SCAN, D820_PRINT_STRING, UPDATE_FIRMWARE, GET_DEVICE_INFO,
        RESET, REBOOT, SET_ROUTE_PARAM, GET_ROUTE_PARAM, LAN_DOMAIN_RESOLVE, LAN_PING, LAN_CLOSE_SOCKET,
        LAN_CONNECT, OPERATE_DISK, OPERATE_NET, INVOICE_PRINT, WIFI_CONFIG, BT_CONFIG,
        FISCAL_IMPACT_PRINT_CORRECT, READ_USB_FILE_LIST, READ_USB_FILE_CONTENT, WRITE_USB_FILE_CONTENT,
        DELETE_USB_FILE, MODEM_CONNECT, MODEM_HANGUP, MODEM_LOGIN, MODEM_LOGOUT, PORT_MAPPING
    }

    public enum ComPortType {
        PINPAD, COM1, COM2, USB1, USB2, USBCOM, MODEM, LAN
    }

    public enum FileType {
        PROLIN_APP, PROLIN_APP_PARAM, PROLIN_SYS_LIB, PROLIN_AUP, PROLIN_OS_BUNDLE
    }

    public enum PortType {
        COM
    }

    public enum lanProtoType {
        TCP, UDP, SSL
    }
}
