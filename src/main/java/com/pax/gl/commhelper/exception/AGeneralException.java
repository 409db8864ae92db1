/*
 * Base checked exception holding a module name, numeric code and message, which composes the
 * Throwable message as module#code(msg), optionally followed by [extraMsg] and a chained cause.
 */
package com.pax.gl.commhelper.exception;

public abstract class AGeneralException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Every constructor overwrites these defaults, so a null argument makes the getter return
     * null, while the composed message shows the text null.
     */
    private String errModule = "";
    private String errMsg = "";
    private int errCode;

    public AGeneralException(String modName, int exceptionCode, String msg) {
        super(modName + "#" + exceptionCode + "(" + msg + ")");

        this.errModule = modName;
        this.errCode = exceptionCode;
        this.errMsg = msg;
    }
    
    /**
     * extraMsg only enters the composed message and is not stored: ("COMM", 3, "timeout", "host
     * down") gives COMM#3(timeout)[host down], yet getErrMsg returns timeout.
     */
    public AGeneralException(String modName, int exceptionCode, String msg, String extraMsg) {
        super(modName + "#" + exceptionCode + "(" + msg + ")" + "[" + extraMsg + "]");

        this.errModule = modName;
        this.errCode = exceptionCode;
        this.errMsg = msg;
    }
    
    public AGeneralException(String modName, int exceptionCode, String msg, String extraMsg, Throwable cause) {
        super(modName + "#" + exceptionCode + "(" + msg + ")" + "[" + extraMsg + "]", cause);

        this.errModule = modName;
        this.errCode = exceptionCode;
        this.errMsg = msg;
    }

    public AGeneralException(String modName, int exceptionCode, String msg, Throwable cause) {
        super(modName + "#" + exceptionCode + "(" + msg + ")", cause);

        this.errModule = modName;
        this.errCode = exceptionCode;
        this.errMsg = msg;
    }

    public String getErrModule() {
        return errModule;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
