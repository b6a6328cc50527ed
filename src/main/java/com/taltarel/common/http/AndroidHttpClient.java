/*
 * Factory for a DefaultHttpClient subclass whose timeouts and User-Agent are set once, in its
 * params, when it is created.
 */
package com.taltarel.common.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Apache's HttpClient sending the given User-Agent, with HttpClientManager.HTTP_TIMEOUT for
 * connecting and for reading.
 */
@SuppressWarnings("deprecation")
public class AndroidHttpClient extends DefaultHttpClient {

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		HttpParams params = client.getParams();
		// The connection timeout bounds the TCP connect. The socket timeout bounds each wait for
		// data while reading, not the whole answer, so a slow but steady body can take longer than
		// HTTP_TIMEOUT.
		HttpConnectionParams.setConnectionTimeout(params, HttpClientManager.HTTP_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HttpClientManager.HTTP_TIMEOUT);
		HttpProtocolParams.setUserAgent(params, userAgent);
		return client;
	}
}
