package com.pax.baselink.api;

/**
 * What a call on the base gave: its status (RespCode), the status text and the data it returned.
 */
public class BaseResp<T> {
    public int respCode;
    public String respMsg;
    public T respData;
}
