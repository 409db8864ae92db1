package com.pax.gl.pack.exception;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * Error of the ISO 8583 packer: a bad template, field id, field value or message. The message
 * reads "Iso8583#code(msg)". Besides the codes below, the entity throws 2 for an unknown
 * var_len_format, 3 for a bad field id and 10 when the bitmap cannot be set.
 */
public class Iso8583Exception extends AGeneralException {
    private static final long serialVersionUID = 1L;
    private static final String MODULE = "Iso8583";

    /** bad argument, or a value that is not there */
    public static final int ERR_ARG = 1;
    /** bad format attribute of a field */
    public static final int ERR_FIELD_FORMAT = 4;
    /** value longer than its field allows */
    public static final int ERR_VALUE_TOO_LONG = 5;
    /** value holds a character its field type does not allow */
    public static final int ERR_VALUE_INVALID = 6;
    /** the message ends inside a field */
    public static final int ERR_DATA_TOO_SHORT = 7;
    /** a field to pack or unpack has no attributes or no value */
    public static final int ERR_FIELD_UNDEFINED = 9;

    public Iso8583Exception(int exceptionCode, String msg) {
        super(MODULE, exceptionCode, msg);
    }
}
