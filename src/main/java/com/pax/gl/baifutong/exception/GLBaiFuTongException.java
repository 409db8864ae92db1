package com.pax.gl.baifutong.exception;

/**
 * Carries only an integer code. No message is passed to super, so getMessage() returns null.
 */
public class GLBaiFuTongException extends Exception {

    private static final long serialVersionUID = 1046731546738105203L;
    public static final int ERR_ARG = -2; // argument error
    public static final int ERR_GENERAL = -1; // general error

    /**
     * Protocol codes run from -100 downward, while the general codes stay at -1 and -2, so the two
     * groups can be told apart by range.
     */
    public static final int ERR_PROTO_CONN = -100; // connection error
    public static final int ERR_PROTO_SEND = -101; // send data error
    public static final int ERR_PROTO_RECV = -102; // recv data error
    public static final int ERR_PROTO_PACKAGE_TOO_LONG = -103; // package too long
    public static final int ERR_PROTO_NO_ENOUGH_DATA = -104;   // no enough data
    public static final int ERR_PROTO_CHECKSUM = -105;  // package checksum error
    public static final int ERR_PROTO_DATA_FORMAT = -106; // data format error
    public static final int ERR_PROTO_NAKED = -107; // received a nack
    public static final int ERR_PROTO_SYNC = -108; // respond sync mismatches request sync
    public static final int ERR_PROTO_NOT_CONFIRM = -109; // not confirmed
    public static final int ERR_PROTO_CANCEL = -110; // cancelled

    private int exceptionCode;

    public GLBaiFuTongException(int code) {
        exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
