package com.pax.gl.commhelper.exception;

/**
 * Failure of a comm operation. Codes: 1 connect, 2 send, 3 recv, 4 disconnect, 5 HTTP get,
 * 6 HTTP post, 7 recv cancelled.
 */
public class CommException extends AGeneralException {
    private static final long serialVersionUID = 1L;
    private static final String MODULE = "GL";

    public CommException(int code) {
        super(MODULE, code, message(code));
    }

    /**
     * msg is added to the message text as extra detail.
     */
    public CommException(int code, String msg) {
        super(MODULE, code, message(code), msg);
    }

    public CommException(int code, Throwable cause) {
        super(MODULE, code, message(code), cause);
    }

    private static String message(int code) {
        switch (code) {
            case 1:
                return "connect error";
            case 2:
                return "send error";
            case 3:
                return "recv error";
            case 4:
                return "disconnect error";
            case 5:
                return "http get error";
            case 6:
                return "http post error";
            case 7:
                return "recv cancelled";
            default:
                return "unknown error";
        }
    }
}
