package com.pax.base.mis;

/**
 * A base command's result: its status (RespCode), the status text and the data it returned.
 */
public class Resp<T> {
    public int respCode;
    public String respMsg;
    public T respData;
}
