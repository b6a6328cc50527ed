/*
 * A socket factory for Apache HttpClient that hands out TLS sockets from one SSLContext, built in
 * the constructor. connectSocket takes a socket from createSocket or the caller, binds it locally
 * when asked, connects it and sets the read timeout, taking both timeouts from the request's
 * HttpParams.
 */
package com.taltarel.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * TLS sockets that accept the server's certificate without checking it, for self-signed servers.
 */
@SuppressWarnings("deprecation")
public class EasySSLSocketFactory implements SocketFactory {

	private final javax.net.ssl.SSLSocketFactory sslFactory;

	public EasySSLSocketFactory() {
		X509TrustManager trustAll = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered. A null random source makes
			// the context use the platform's default SecureRandom.
			context.init(null, new TrustManager[] { trustAll }, null);
			sslFactory = context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// An unavailable TLS protocol or a failed init is rethrown unchecked, so the failure
			// shows when the factory is built rather than at the first request.
			throw new IllegalStateException(e);
		}
	}

	public Socket createSocket() throws IOException {
		// The socket starts unconnected. JSSE starts the TLS handshake on the first read or write,
		// after connectSocket has connected it.
		return sslFactory.createSocket();
	}

	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		Socket socket = sock != null ? sock : createSocket();
		// A local bind happens only when an address or a positive port is asked for. A negative
		// port given with an address becomes 0, any free port, and a null address with a port
		// binds the wildcard address.
		if (localAddress != null || localPort > 0) {
			socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
		}
		// A connection timeout of 0 in params makes Socket.connect wait without limit.
		socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return socket;
	}

	public boolean isSecure(Socket sock) {
		return true;
	}
}
