/*
 * Stand-in for the game's voice file server (DriftAudioSDK's fileUrl): an HTTP server on loopback.
 * A multipart POST stores its "file" part and answers the url that fetches it (GET ?file=N).
 * DriftAudioSDK is pointed at it by the system property driftAudio.fileUrl.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceFileServer {
	private static final String PATH = "/download/wangpan/wangpan.php";
	private final HttpServer server;
	private final List<byte[]> files = new ArrayList<byte[]>();

	public VoiceFileServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The files stored so far, oldest first. */
	public synchronized List<byte[]> files() {
		return new ArrayList<byte[]>(files);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer = null;
		int status = 200;
		if ("POST".equals(exchange.getRequestMethod())) {
			byte[] part = filePart(exchange.getRequestHeaders().getFirst("Content-Type"),
					exchange.getRequestBody().readAllBytes());
			if (part != null) {
				synchronized (this) {
					files.add(part);
					answer = (url() + "?file=" + (files.size() - 1)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} else {
			String query = exchange.getRequestURI().getQuery();
			synchronized (this) {
				int n = query != null && query.matches("file=\\d+") ? Integer.parseInt(query.substring(5)) : -1;
				if (n >= 0 && n < files.size()) answer = files.get(n);
			}
		}
		if (answer == null) {
			status = "POST".equals(exchange.getRequestMethod()) ? 400 : 404;
			answer = new byte[0];
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static byte[] filePart(String contentType, byte[] body) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) return null;
		// ISO-8859-1 keeps one char a byte, so the text's indices are the body's
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("name=\"file\"");
		int start = head < 0 ? -1 : text.indexOf("\r\n\r\n", head);
		int end = start < 0 ? -1 : text.indexOf("\r\n--" + contentType.substring(at + 9), start + 4);
		return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
	}
}
