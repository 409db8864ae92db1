/*
 * Sends HTTP GET and POST requests through the Apache client. Each call builds a new
 * DefaultHttpClient from the current timeouts, copies the stored headers onto the request,
 * executes it and returns the raw response. Any failure becomes a CommException, code 5 for GET
 * and code 6 for POST. Setter changes therefore take effect on the next request.
 */
package com.pax.gl.commhelper.impl;

import android.content.Context;

import com.pax.gl.commhelper.IHttpClient;
import com.pax.gl.commhelper.exception.CommException;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
class ApacheHttpClient implements IHttpClient {
	
	private static final String TAG = ApacheHttpClient.class.getSimpleName();
	
	private int connTimeout;
	private int soTimeout;
	private Map<String, String> headers;
	
	private Context context;
	
	public ApacheHttpClient(Context context) {
		// Both timeouts start at 20000 ms until the setters change them.
		this.connTimeout = 20 * 1000;
		this.soTimeout = 20 * 1000;
		this.context = context;
	}

	@Override
	public void setConnTimeout(int connTimeoutMs) {
		connTimeout = connTimeoutMs;
	}

	@Override
	public int getConnTimeout() {
		return connTimeout;
	}

	@Override
	public void setSoTimeout(int sotimeoutMs) {
		soTimeout = sotimeoutMs;
	}

	@Override
	public int getSoTimeout() {
		return soTimeout;
	}
	
	@Override
	public void setHeaders(Map<String, String> headers) {
		// The map itself is kept, not a copy, so later changes to it show up in later requests.
		// Null means no extra headers.
		this.headers = headers;
	}
	
	@Override
	public HttpResponse get(String url, String param) throws CommException {
		try {
			// A new client per call means no connection or setting survives between requests.
			HttpClient httpClient = createHttpClient();
			HttpGet httpGet = new HttpGet();
			if (param != null) {
				httpGet.setURI(new URI(url + "?" + param));
			} else {
				httpGet.setURI(new URI(url));
			}
			if (headers != null) {
				Set<String> keys = headers.keySet();
				for (String key: keys) {
					httpGet.setHeader(key, headers.get(key));
				}
			}
			// The response comes back unread, so the caller must consume its entity.
			return httpClient.execute(httpGet);
		} catch (Exception e) {
			throw new CommException(5, e);
		}
	}

	@Override
	public HttpResponse post(String url, byte[] data) throws CommException {
		try {
			HttpClient httpClient = createHttpClient();
			HttpPost httpPost = new HttpPost(url);
			if (headers != null) {
				Set<String> keys = headers.keySet();
				for (String key: keys) {
					httpPost.setHeader(key, headers.get(key));
				}
			}
			// The entity length is data.length, so the body size is known up front. A null data
			// array throws here and ends as code 6.
			HttpEntity requestEntity = new InputStreamEntity(new ByteArrayInputStream(data), data.length);
			httpPost.setEntity(requestEntity);
			return httpClient.execute(httpPost);
		} catch (Exception e) {
			throw new CommException(6, e);
		}
	}
	
	/**
	 * The timeouts are read at call time, so this reflects the latest setter values. Redirects are
	 * followed automatically.
	 */
	protected HttpParams createHttpParams() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(httpParameters, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClientParams.setRedirecting(httpParameters, true);

		return httpParameters;
	}
	
	protected HttpClient createHttpClient() throws CommException {
		HttpParams params = createHttpParams();
		
		return new DefaultHttpClient(params);
	}

}
