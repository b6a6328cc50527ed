// Stand-in for the app's API server (api-host.example), which can't be had here: it serves GET /api/init
// from init.json and each café's photo and sound from files/, both in the stubs folder, on this machine's
// loopback address, port 80. stubs/hosts points api-host.example here.
// Run from the project's root: java stubs/server/ApiServer.java
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

	public static final Path STUBS = Paths.get("stubs");

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/api/init", exchange -> send(exchange, STUBS.resolve("init.json")));
		server.createContext("/files/", exchange -> send(exchange,
				STUBS.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName())));
		server.start();
		return server;
	}

	/** Answers a GET with the file's bytes, anything else or a missing file with 404. */
	public static void send(HttpExchange exchange, Path file) throws IOException {
		if (exchange.getRequestMethod().equals("GET") && Files.isRegularFile(file)) {
			byte[] body = Files.readAllBytes(file);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("API server: http://api-host.example/api/init");
	}
}
