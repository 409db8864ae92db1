package com.pax.eemv.exception;

import com.pax.gl.commhelper.exception.AGeneralException;

/**
 * A failure of the EMV or contactless flow; its code is one of EEmvExceptions'.
 */
public class EmvException extends AGeneralException {
    private static final long serialVersionUID = 1L;
    private static final String MODULE = "EMV";

    public EmvException(EEmvExceptions e) {
        super(MODULE, e.getErrCodeFromBasement(), e.getErrMsg());
    }

    /**
     * The message is the one EEmvExceptions gives the code, or the unknown error's.
     */
    public EmvException(int errCode) {
        super(MODULE, errCode, msgOf(errCode));
    }

    public EmvException(EEmvExceptions e, String detail) {
        super(MODULE, e.getErrCodeFromBasement(), e.getErrMsg(), detail);
    }

    private static String msgOf(int errCode) {
        for (EEmvExceptions e : EEmvExceptions.values()) {
            if (e.getErrCodeFromBasement() == errCode) {
                return e.getErrMsg();
            }
        }
        return EEmvExceptions.EMV_ERR_UNKNOWN.getErrMsg();
    }
}
