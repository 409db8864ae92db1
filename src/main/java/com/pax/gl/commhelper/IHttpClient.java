/*
 * Declares an HTTP client returning Apache HttpResponse objects for a POST of raw bytes or a GET
 * with a parameter string, failing with CommException; headers and both timeouts are settable.
 */
package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

import java.util.Map;

import org.apache.http.HttpResponse;

public interface IHttpClient {
    HttpResponse post(String url, byte[] data) throws CommException;
    HttpResponse get(String url, String param) throws CommException;
    void setHeaders(Map<String, String> headers);
    void setConnTimeout(int timeoutInSecond);
    int getConnTimeout();
    void setSoTimeout(int timeoutInSecond);
    int getSoTimeout();
}
