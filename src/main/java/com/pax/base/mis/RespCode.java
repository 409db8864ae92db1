/*
 * Translates a numeric status word from the device into a short English message through a static
 * table. initRespCodeTable must run first, because it fills respcodeArry, and until then
 * getRespCodeMsg throws NullPointerException on the lookup. getRespCodeMsg folds negative inputs
 * back into the unsigned 16-bit range before the lookup and returns unknown message for any code
 * not in the table.
 */
package com.pax.base.mis;

import java.util.Hashtable;

public class RespCode {
    /**
     * Every key is written as an unsigned 16-bit value, so a negative key would never match a
     * lookup.
     */
    public static Hashtable<Integer,String> respcodeArry;
    /**
     * Casting 0x9000 to short gives -28672, so this constant is negative. Comparing it directly
     * with an unsigned int such as 36864 is false, while getRespCodeMsg(SUCCESS) wraps it back to
     * 0x9000 and returns success.
     */
    public static short SUCCESS = (short)0x9000;

    public static void initRespCodeTable(){
        // A fresh Hashtable is built on each call, so running this again rebuilds the table from
        // scratch.
        respcodeArry = new Hashtable<Integer, String>();
        respcodeArry.put(0x9000, "success");
        respcodeArry.put(0x6581, "memory error");
        respcodeArry.put(0x6700, "command length error");
        respcodeArry.put(0x6900, "unable to process");
        respcodeArry.put(0x6985, "condition not satisfied");
        respcodeArry.put(0x6A00, "invalid data field");
        respcodeArry.put(0x6A01, "unsupport");
        respcodeArry.put(0x6A06, "invalid P1/P2");
        respcodeArry.put(0x6D00, "instruction unsupported");
        respcodeArry.put(0x6E00, "invalid CLA");
        respcodeArry.put(0x6F00, "invalid data");
        respcodeArry.put(0x6F01, "file dose not exist");
        respcodeArry.put(0x6F02, "cancel");
        respcodeArry.put(0x6F03, "timeout");
        respcodeArry.put(0x6F04, "FALLBACK");
        respcodeArry.put(0x6F05, "encryption failure");
        respcodeArry.put(0x6F06, "write file failure");
        respcodeArry.put(0x6FF0, "instruction exception");
        respcodeArry.put(0x6FFE, "decline");
        respcodeArry.put(0x6FFF, "transaction failure");
        respcodeArry.put(0x7F01, "printer is busy");
        respcodeArry.put(0x7F02, "out of paper");
        respcodeArry.put(0x7F03, "data format error");
        respcodeArry.put(0x7F04, "printer overheating");
        respcodeArry.put(0x7F05, "data length exceeds the limit.");
        respcodeArry.put(0x7F06, "printer homing error");
        respcodeArry.put(0x7F07, "printer is printing");
        respcodeArry.put(0x8F00, "rout setting error");
        respcodeArry.put(0x8F01, "data cannot be forwarded");
        respcodeArry.put(0x8F02, "domain name cannot be resolved");
        respcodeArry.put(0x8F03, "DNS timeout");
        respcodeArry.put(0x8F04, "invalid communication path");
        respcodeArry.put(0x8F05, "DHCP failure");
        respcodeArry.put(0x8F06, "connection failure");
        respcodeArry.put(0x8F07, "connection disconnected");
        respcodeArry.put(0x8F08, "disconnection failure");
        respcodeArry.put(0x8F09, "reach the maximum limit");
        respcodeArry.put(0x8F0A, "ping timeout");

        respcodeArry.put(0x9F01, "AP start failure");
        respcodeArry.put(0x9F02, "open wifi failed");
        respcodeArry.put(0x9F03, "no AP");
        respcodeArry.put(0x9F04, "failed to connect AP");
        respcodeArry.put(0x9F05, "invalid password");
        respcodeArry.put(0x9F06, "authentication/encryption mode error");
        respcodeArry.put(0x9F07, "no usb device");

        respcodeArry.put(0xD000, "common error");
        respcodeArry.put(0xD001, "connection failed");
        respcodeArry.put(0xD002, "communication failure");
        respcodeArry.put(0xD003, "no data field");
        respcodeArry.put(0xD004, "file does not exist");
        respcodeArry.put(0xD005, "unconnected");
        respcodeArry.put(0xD006, "no response");
        respcodeArry.put(0xD007, "not enough data");
        respcodeArry.put(0xD008, "invalid data frame");
        respcodeArry.put(0xD009, "check error");
        respcodeArry.put(0xD00A, "parameter error");
        respcodeArry.put(0xD00B, "decoding/coding exception");
        // 0x6F01 was already put earlier. Hashtable.put replaces the old value, so lookups for
        // 0x6F01 return this later text.
        respcodeArry.put(0x6F01, "file is not exist");
        respcodeArry.put(0xD00C, "exceed the maximum limit");

        respcodeArry.put(0x9E01, "device busy");
        respcodeArry.put(0x9D00, "build net fail");
        respcodeArry.put(0x9D01, "invalid internal or external port");
        respcodeArry.put(0x9D02, "port is exist");
        respcodeArry.put(0x9D03, "invalid ip");
        respcodeArry.put(0x9D04, "invalid protocal");
        respcodeArry.put(0x9D05, "forward rule is no exist");
    }
    public static String getRespCodeMsg(int code){
        // Returned unchanged when the wrapped code has no entry.
        String msg = "unknown message";
        int status = 0;

        // non-positive codes are status words read as signed 16-bit values
        if(code > 0){
            status = code;
        }else{
            // For code -28672, status = 65536 - 28672 = 36864 = 0x9000, which gives success. For
            // code 0, status becomes 65536, which matches no key, so the result is unknown
            // message. Codes below -65536 stay negative and also miss.
            status = 65536 + code;
        }

        if(respcodeArry.get(status) != null){
            msg = respcodeArry.get(status);
        }
        return msg;
    }
}
