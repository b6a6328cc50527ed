/*
 * Wraps one HTTP GET or POST to a fixed host and path, plus query parameters and request headers
 * that are collected first through addParam and addHeader. executeGet or executePost builds the
 * URL as host + pathname + getParamString(), runs the request on a fresh client, and records the
 * status code, reason phrase, headers and body in instance fields. The getters then read those
 * fields, so they describe only the most recent call. getClient builds a separate pooled client
 * that the execute methods do not use.
 */
package com.taltarel.common.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Simple library to abstract away the making of http requests do allow for
 * easier execution of GET and POST requests
 * 
 */
public class HttpClientManager {

	private static String TAG = HttpClientManager.class.getSimpleName();
	public static final int HTTP_TIMEOUT = 10000;

	public static final boolean isDevelopment = true;
	private static final String HOSTNAME = "app.example";
	private static final String HOSTNAME_FOR_TEST = "test-server.example";
	public static final String DEFAULT_SCHEME = "http://";
	public static final String SSL_SCHEME = "https://";
	public static final String PORT_NO = ":80";

	private String host;
	private String pathname;

	/**
	 * isDevelopment is a compile-time true constant, so this always returns the test hostname.
	 */
	public static String getHostName() {
		return isDevelopment ? HOSTNAME_FOR_TEST : HOSTNAME;
	}

	/**
	 * Precondition: executeGet or executePost must have finished first, since response stays null
	 * until then and contains() would throw. The body is cut to start at its first '{' and
	 * trimmed; for example, "xx{\"a\":1}\n" becomes "{\"a\":1}", and a body with no brace is
	 * returned unchanged.
	 */
	public String getResponse() {

		return response.contains("{") ? response.substring(response.indexOf('{')).trim() : response;
	}

	/*
	 * User-Agent
	 */
	public static final String HEADER_USER_AGENT = "User-Agent";
	/**
	 * This is static and not final, so a new value applies to every later request from any
	 * instance, because each execute call reads it when it creates its client.
	 */
	public static String USER_AGENT_VALUE = "chupar android";

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Header[] responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public String getErrorMessage() {
		return message;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Both lists only grow and keep duplicates in insertion order; nothing in this class clears
	 * them between requests.
	 */
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;

	private String response;
	/**
	 * These three fields are overwritten on each execute; responseCode reads 0 before the first
	 * one.
	 */
	private Header[] responseHeaders;

	private String message;
	private int responseCode;

	public HttpClientManager(String _host, String _pathname) {
		this.host = _host;
		this.pathname = _pathname;
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
	}

	public void addParam(String _name, String _value) {
		params.add(new BasicNameValuePair(_name, _value));
	}

	public void addHeader(String _name, String _value) {
		headers.add(new BasicNameValuePair(_name, _value));
	}

	/**
	 * HTTPS request를 더 쉽게 쓸 수 있도록 설정한다.
	 */
	public DefaultHttpClient getClient() {
		// Turning off expect-continue makes a request with a body send it at once rather than wait
		// for a 100 Continue reply.
		final HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		httpParameters.setBooleanParameter("http.protocol.expect-continue", false);

		// Set to a thread safe manager which uses the httpParameters that have
		// previously
		// been set.
		final SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
		// The thread-safe pooled manager lets the returned client be shared across threads, unlike
		// the per-call clients in the execute methods.
		final ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, registry);
		return new DefaultHttpClient(ccm, httpParameters);
	}

	/**
	 * Http GET
	 * 
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */
	public void executeGet() throws URISyntaxException, ClientProtocolException, IOException {

		AndroidHttpClient client = AndroidHttpClient.newInstance(USER_AGENT_VALUE);
		HttpGet requestGet = new HttpGet(host + pathname);

		if (requestGet.containsHeader("Accept-Encoding") == false) {
			requestGet.addHeader("Accept-Encoding", "gzip");
		}

		BufferedReader in = null;

		try {
			// This replaces the URI set in the constructor with one that includes the query
			// string. Parameter names are not encoded, so a name with illegal URI characters makes
			// this throw URISyntaxException.
			requestGet.setURI(new URI(host + pathname + getParamString()));

			// headers
			if (this.headers != null && this.headers.size() > 0) {
				for (NameValuePair p : this.headers) {
					// setHeader replaces an existing header of the same name, so of two pairs with
					// one name, the later pair wins.
					requestGet.setHeader(p.getName(), p.getValue());
				}
			}

			HttpResponse response = client.execute(requestGet);

			// response status
			this.responseCode = response.getStatusLine().getStatusCode();
			this.message = response.getStatusLine().getReasonPhrase();
			this.setResponseHeaders(response.getAllHeaders());

			if (this.getResponseHeaders() != null) {
				for (Header header : this.getResponseHeaders()) {
				}
			}

			// unwrap gzip-encoded bodies
			InputStream instream = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				// The body is gunzipped only when the server marks it gzip, which the
				// Accept-Encoding header above allows.
				instream = new GZIPInputStream(instream);
			}

			in = new BufferedReader(new InputStreamReader(instream, "UTF-8"), ANDROID_DEFAULT_BUF_SIZE);
			StringBuilder sb = new StringBuilder("");
			String line;
			String NL = System.getProperty(LINE_SEPARATOR);
			// readLine drops line terminators and each line is re-appended with the platform
			// separator, so "a\r\nb" becomes "a\nb\n" on Android; the trailing separator is
			// removed later by getResponse's trim.
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			this.response = sb.toString();

		} finally {
			// This second close covers an exception thrown during reading; after a normal read,
			// closing the already-closed reader again has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "stream closed");
				}
			}

			try {
				// Every call creates its own client, so its connections are released here even
				// when the request fails.
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e(TAG, "connection closed");
			}
		}
	}

	private static final String LINE_SEPARATOR = "line.separator";
	private static final int ANDROID_DEFAULT_BUF_SIZE = 1024;

	/**
	 * Http POST
	 * 
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws URISyntaxException
	 * 
	 */
	public void executePost(String json) throws URISyntaxException, ClientProtocolException, IOException {

		AndroidHttpClient client = AndroidHttpClient.newInstance(USER_AGENT_VALUE);
		HttpPost requestPost = new HttpPost(host + pathname);

		requestPost.containsHeader("Accept-Encoding");

		BufferedReader in = null;

		try {
			requestPost.setURI(new URI(host + pathname + getParamString()));

			// headers
			if (this.headers != null && this.headers.size() > 0) {
				for (NameValuePair p : this.headers) {
				}
			}

			// JSON 1개를 "json" 파라미터로 넘긴다
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			// The whole JSON text travels as one URL-encoded form field named json, so {"a":1} is
			// sent as json=%7B%22a%22%3A1%7D, while the addParam values still go in the query
			// string.
			nameValuePairs.add(new BasicNameValuePair("json", json));
			requestPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = client.execute(requestPost);

			// response status
			this.responseCode = response.getStatusLine().getStatusCode();
			this.message = response.getStatusLine().getReasonPhrase();
			this.setResponseHeaders(response.getAllHeaders());

			if (this.getResponseHeaders() != null) {
				for (Header header : this.getResponseHeaders()) {
					if (header.getName().equals("Set-Cookie")) {
					}
				}
			}

			// unwrap gzip-encoded bodies
			InputStream instream = response.getEntity().getContent();

			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				instream = new GZIPInputStream(instream);
			}

			in = new BufferedReader(new InputStreamReader(instream, "UTF-8"), ANDROID_DEFAULT_BUF_SIZE);
			StringBuilder sb = new StringBuilder("");
			String line;
			String NL = System.getProperty(LINE_SEPARATOR);
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			this.response = sb.toString();

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "stream closed");
				}
			}

			try {
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e(TAG, "connection closed");
			}
		}
	}

	public String getParamString() throws UnsupportedEncodingException {

		StringBuilder sba = new StringBuilder();
		// With no parameters this returns "" and the URL is host + pathname alone.
		if (this.params != null && this.params.size() > 0) {
			sba.append("?");
			for (NameValuePair p : this.params) {
				String paramString = "";

				// A null pair or null value contributes empty text, so if the first entry is null
				// the builder still holds just "?" and no "&" goes before the next entry.
				if (p != null && p.getValue() != null) {
					// Only the value is encoded, as UTF-8 form encoding, so (q,"a b") followed by
					// (n,"2") yields "?q=a+b&n=2".
					paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
				}
				if (sba.length() > 1) {
					sba.append("&");
					sba.append(paramString);
				} else {
					sba.append(paramString);
				}
			}
		}
		return sba.toString();
	}

	/**
	 * This gives the path and query without the host, matching the URL that a GET would request
	 * apart from its host prefix.
	 */
	public String getUri() throws UnsupportedEncodingException {
		return this.pathname + getParamString();
	}
}
