package com.pax.gl.pack.exception;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * Error of the BER-TLV packer: a bad tag, or data that does not parse. The message reads
 * "Tlv#code(msg)".
 */
public class TlvException extends AGeneralException {
    private static final long serialVersionUID = 1L;
    private static final String MODULE = "Tlv";

    /** bad argument */
    public static final int ERR_ARG = 1;
    /** tag not encoded as BER allows */
    public static final int ERR_TAG = 2;
    /** length not encoded as BER allows */
    public static final int ERR_LENGTH = 3;
    /** the data ends inside a data object */
    public static final int ERR_DATA_TOO_SHORT = 4;

    public TlvException(int exceptionCode, String msg) {
        super(MODULE, exceptionCode, msg);
    }
}
