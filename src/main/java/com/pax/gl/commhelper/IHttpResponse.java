/*
 * Exposes an HTTP response's status code, body bytes, URL and multi-valued headers.
 */
package com.pax.gl.commhelper;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface IHttpResponse {
	int getRespCode();
    byte[] getData();
    URL getUrl();
    Map<String, List<String>> getHeaders();
}
