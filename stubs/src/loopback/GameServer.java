/*
 * Stand-in for the game's server that the "ysdk" plug-in calls: the login (the loginUrlPath Lua
 * passes) and the pay calls (the pay bean's channelInfo exURL2 order, exURL3 balance, exURL1
 * verify), an HTTP server on loopback keeping accounts, orders and each player's game-currency
 * balance. Each POST is JSON signed with ClientSign, the MD5 of "Timestamp=" + Timestamp + the key
 * given here (the plug-in's key); a bad signature answers code -1, an empty openkey code -17
 * (login expired). Nothing is paid here: a balance grows only by credit(), a recharge that the
 * billing service reports (a test's own call).
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GameServer {
	private final HttpServer server;
	private final String key;
	private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, JSONObject> verified = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
	private final Map<String, JSONObject> received = new ConcurrentHashMap<String, JSONObject>();

	public GameServer(String key) throws IOException {
		this.key = key;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The url of "/login" (loginUrlPath), "/order" (exURL2), "/balance" (exURL3) or "/verify" (exURL1). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The last JSON posted to that path, null if none. */
	public JSONObject received(String path) {
		return received.get(path);
	}

	public void credit(String openId, int amount) {
		balances.merge(openId, amount, Integer::sum);
	}

	public int balance(String openId) {
		return balances.getOrDefault(openId, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String answer;
		try {
			JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			received.put(path, in);
			answer = answer(path, in).toString();
		} catch (Exception e) {
			status = 400;
			answer = String.valueOf(e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JSONObject answer(String path, JSONObject in) throws Exception {
		String openId = in.optString("openid");
		if (!md5("Timestamp=" + in.optString("Timestamp") + key).equals(in.optString("ClientSign"))) {
			return new JSONObject().put("code", -1).put("msg", "bad sign");
		}
		if (in.optString("openkey").isEmpty()) {
			return new JSONObject().put("code", -17).put("msg", "login expired");
		}
		if (path.equals("/login")) {
			// the game's account of this platform user, made at the first login
			boolean isReg = accounts.putIfAbsent(openId, "p" + md5(openId + "&" + key).substring(0, 8)) == null;
			return new JSONObject().put("code", 1).put("account", "g" + in.optString("logintype") + "_" + openId)
					.put("pwd", accounts.get(openId)).put("isReg", isReg);
		}
		if (path.equals("/order")) {
			// the order's token, which the platform's goods payment carries
			String token = md5(openId + "&" + in.optString("app_metadata") + "&" + System.nanoTime());
			orders.put(token, in);
			return new JSONObject().put("code", 1).put("url_params", "/goods?token_id=" + token + "&payitem="
					+ in.optString("payitem") + "&amt=" + in.optString("amt"));
		}
		if (path.equals("/balance")) {
			return new JSONObject().put("code", 1).put("balance", String.valueOf(balance(openId)));
		}
		if (path.equals("/verify")) {
			// a bill already verified answers paid again; a new one is paid from the balance
			String bill = in.optString("billno");
			int amount = in.optInt("amt");
			if (!verified.containsKey(bill)) {
				if (balance(openId) < amount) {
					return new JSONObject().put("code", 0).put("msg", "balance short");
				}
				credit(openId, -amount);
				verified.put(bill, in);
			}
			return new JSONObject().put("code", 1).put("balance", String.valueOf(balance(openId)));
		}
		return new JSONObject().put("code", 0).put("msg", "no such call " + path);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
