/*
 * Maps each command type to a fixed two-byte pair, CLA then INS, held in one static lookup table.
 * initCmdTable must run before cmdTable is read, because the field is null until then. Every entry
 * shares CLA 0x7E and differs only in INS. Each type is registered once, so a lookup by type
 * returns one pair, or null for a type that was never registered.
 */
package com.pax.base.mis;

import java.util.Hashtable;

public class BaseCmd {
	/**
	 * Class byte of the pair. It is public and mutable, and lookups hand out the same instance, so
	 * changing it through an object taken from cmdTable alters what every later lookup of that
	 * type sees.
	 */
	public byte CLA;
	public byte INS;

	/**
	 * Stores both bytes exactly as given, with no validation.
	 */
	public BaseCmd(byte CLA, byte INS) {
		this.CLA = CLA;
		this.INS = INS;
	}

    /**
     * Static and shared by the whole process. Hashtable synchronizes each put and get and rejects
     * null keys, so a lookup with a null type throws NullPointerException.
     */
    public static Hashtable<BaseEnum.CmdType, BaseCmd> cmdTable;
    public static void initCmdTable(){
        // A fresh table is assigned here, so calling initCmdTable again discards any entries added
        // since the last call and rebuilds the fixed set.
        cmdTable = new Hashtable<BaseEnum.CmdType, BaseCmd>();

        cmdTable.put(BaseEnum.CmdType.D820_PRINT_IMAGE, new BaseCmd((byte)0x7E, (byte)0x20));
        cmdTable.put(BaseEnum.CmdType.D820_OPEN_CASHBOX, new BaseCmd((byte)0x7E, (byte)0x21));
        cmdTable.put(BaseEnum.CmdType.D820_SCAN, new BaseCmd((byte)0x7E, (byte)0x22));
        cmdTable.put(BaseEnum.CmdType.D820_PRINT_STRING, new BaseCmd((byte)0x7E, (byte)0x23));

        cmdTable.put(BaseEnum.CmdType.UPDATE_FIRMWARE, new BaseCmd((byte)0x7E, (byte)0x30));
        cmdTable.put(BaseEnum.CmdType.GET_DEVICE_INFO, new BaseCmd((byte)0x7E, (byte)0x11));
        cmdTable.put(BaseEnum.CmdType.RESET, new BaseCmd((byte)0x7E, (byte)0x2E));
        cmdTable.put(BaseEnum.CmdType.REBOOT, new BaseCmd((byte)0x7E, (byte)0x2F));

        cmdTable.put(BaseEnum.CmdType.SET_ROUTE_PARAM, new BaseCmd((byte)0x7E, (byte)0x2D));
        cmdTable.put(BaseEnum.CmdType.GET_ROUTE_PARAM, new BaseCmd((byte)0x7E, (byte)0x2C));

        cmdTable.put(BaseEnum.CmdType.LAN_DOMAIN_RESOLVE, new BaseCmd((byte)0x7E, (byte)0x2B));
        cmdTable.put(BaseEnum.CmdType.LAN_PING, new BaseCmd((byte)0x7E, (byte)0x2A));
        cmdTable.put(BaseEnum.CmdType.LAN_CLOSE_SOCKET, new BaseCmd((byte)0x7E, (byte)0x29));
        cmdTable.put(BaseEnum.CmdType.LAN_CONNECT, new BaseCmd((byte)0x7E, (byte)0x28));

        cmdTable.put(BaseEnum.CmdType.OPERATE_DISK, new BaseCmd((byte)0x7E, (byte)0x40));
        cmdTable.put(BaseEnum.CmdType.OPERATE_NET, new BaseCmd((byte)0x7E, (byte)0x41));

        cmdTable.put(BaseEnum.CmdType.INVOICE_PRINT, new BaseCmd((byte)0x7E, (byte)0x42));

        cmdTable.put(BaseEnum.CmdType.WIFI_CONFIG, new BaseCmd((byte)0x7E, (byte)0x50));

        cmdTable.put(BaseEnum.CmdType.BT_CONFIG, new BaseCmd((byte)0x7E, (byte)0x51));

        cmdTable.put(BaseEnum.CmdType.FISCAL_IMPACT_PRINT_CORRECT, new BaseCmd((byte)0x7E, (byte)0x43));

        cmdTable.put(BaseEnum.CmdType.READ_USB_FILE_LIST, new BaseCmd((byte)0x7E, (byte)0x60));
        cmdTable.put(BaseEnum.CmdType.READ_USB_FILE_CONTENT, new BaseCmd((byte)0x7E, (byte)0x61));
        cmdTable.put(BaseEnum.CmdType.WRITE_USB_FILE_CONTENT, new BaseCmd((byte)0x7E, (byte)0x62));
        cmdTable.put(BaseEnum.CmdType.DELETE_USB_FILE, new BaseCmd((byte)0x7E, (byte)0x63));

        cmdTable.put(BaseEnum.CmdType.MODEM_CONNECT, new BaseCmd((byte)0x7E, (byte)0x70));
        cmdTable.put(BaseEnum.CmdType.MODEM_HANGUP, new BaseCmd((byte)0x7E, (byte)0x72));
        cmdTable.put(BaseEnum.CmdType.MODEM_LOGIN, new BaseCmd((byte)0x7E, (byte)0x73));
        cmdTable.put(BaseEnum.CmdType.MODEM_LOGOUT, new BaseCmd((byte)0x7E, (byte)0x74));
        cmdTable.put(BaseEnum.CmdType.PORT_MAPPING, new BaseCmd((byte)0x7E, (byte)0x80));
    }
}
