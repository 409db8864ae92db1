/*
 * Event that reports how a code scan ended, built only through three factories that set status to
 * one of the three constants. The decoded text is filled only on success.
 */
package com.pax.eventbus;

public class ScanCodeEvent {
    public static final String RESULT_SUCCESS = "success";
    public static final String CANCEL = "cancel";
    public static final String TIMEOUT = "timeout";

    public String status;
    public String decodeResult;

    /**
     * The constructor is private so only the factories create instances; cancel and timeout pass
     * an empty decodeResult rather than null.
     */
    private ScanCodeEvent(String status, String decodeResult) {
        this.status = status;
        this.decodeResult = decodeResult;
    }

    public static ScanCodeEvent onReadSuccess(String decodeResult){
        return new ScanCodeEvent(RESULT_SUCCESS,decodeResult);
    }
    public static ScanCodeEvent onCancel(){
        return new ScanCodeEvent(CANCEL,"");
    }
    public static ScanCodeEvent onTimeOut(){
        return new ScanCodeEvent(TIMEOUT,"");
    }

    public String getStatus(){
        return status;
    }

    public String getDecodeResult(){
        return decodeResult;
    }
}
