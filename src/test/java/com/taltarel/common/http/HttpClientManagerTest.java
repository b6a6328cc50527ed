/*
 * Tests HttpClientManager against a local /echo handler. The handler records the method, raw
 * query, X-Test header and body, and answers 201 with a gzip body that has text before its JSON. A
 * third test plays the server itself on a raw socket, to see that the client closes the
 * connection.
 */
package com.taltarel.common.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import server.ApiServer;

/** Job 18: requests as HttpClientManager sends them, and answers as it reads them. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

	private HttpServer server;
	private String query;
	private String header;
	private String body;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		// answers 201 with a gzip body that has text before its JSON, and keeps what was asked
		server.createContext("/echo", exchange -> {
			query = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery();
			header = exchange.getRequestHeaders().getFirst("X-Test");
			// The \A delimiter makes the scanner read the body whole; findInLine then takes its
			// first line.
			body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").findInLine(".*");
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(answer)) {
				// The text before the brace tests the client's unwrapping: everything before the
				// first { is dropped, and the trailing ) stays, as the asserts show.
				gzip.write("callback({\"a\":1})".getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			exchange.sendResponseHeaders(201, answer.size());
			exchange.getResponseBody().write(answer.toByteArray());
			exchange.close();
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpClientManager client() {
		HttpClientManager client = new HttpClientManager("http://api-host.example", "/echo");
		// A non-ASCII letter, a space and an ampersand test the encoding: é becomes %C3%A9 in
		// UTF-8, a space becomes +, and & becomes %26.
		client.addParam("q", "café & co");
		client.addParam("n", "1");
		client.addHeader("X-Test", "yes");
		return client;
	}

	@Test
	public void getSendsParamsAndHeadersAndUnwrapsTheAnswer() throws Exception {
		HttpClientManager client = client();
		client.executeGet();
		// GET puts the params in the query in the order they were added.
		assertEquals("GET q=caf%C3%A9+%26+co&n=1", query);
		assertEquals("yes", header);
		// The gzip body is inflated and cut from its first {.
		assertEquals("{\"a\":1})", client.getResponse());
		assertEquals(201, client.getResponseCode());
		// The error message is the status line's reason phrase, even for a success code.
		assertEquals("Created", client.getErrorMessage());
	}

	@Test
	public void postSendsItsJsonAsAFormField() throws Exception {
		HttpClientManager client = client();
		client.executePost("{\"k\":\"v\"}");
		assertEquals("POST q=caf%C3%A9+%26+co&n=1", query);
		// POST keeps the params in the query and form-encodes the JSON as the single field named
		// json.
		assertEquals("json=%7B%22k%22%3A%22v%22%7D", body);
		assertEquals("{\"a\":1})", client.getResponse());
	}

	@Test
	public void aRequestClosesItsConnectionOnceAnswered() throws Exception {
		// A bare ServerSocket on a free port, so the test can see the TCP connection itself.
		try (ServerSocket listener = new ServerSocket(0)) {
			Thread request = new Thread(() -> {
				try {
					new HttpClientManager("http://localhost:" + listener.getLocalPort(), "/").executeGet();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			request.start();
			Socket connection = listener.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			// Reads the request's headers up to the blank line that ends them.
			while (!in.readLine().isEmpty()) {
			}
			// An HTTP/1.1 answer with a length allows the connection to stay open, so any close
			// has to come from the client.
			connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
			request.join();
			connection.setSoTimeout(5000);
			// A read of -1 within 5 s means the client closed its side once the answer was read.
			// An open connection would hit the timeout and fail the test.
			assertEquals(-1, in.read());
		}
	}
}
