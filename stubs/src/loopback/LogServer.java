/*
 * Stand-in for the game's log server that Logan uploads a day's log to: an HTTP server on
 * loopback that keeps each upload's headers and body and answers {"code":200}. Lua hands its url
 * to LoganManager.loganInit.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogServer {
	private final HttpServer server;
	private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();

	public LogServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logan/upload", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/logan/upload";
	}

	/** Each upload so far: its headers (lower-case names) and, under "body", its body. */
	public synchronized List<Map<String, String>> uploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> upload = new HashMap<String, String>();
		for (String name : exchange.getRequestHeaders().keySet()) {
			upload.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
		}
		upload.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		synchronized (this) {
			uploads.add(upload);
		}
		byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
