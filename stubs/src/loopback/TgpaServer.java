package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the TGPA cloud server on loopback: GET /cloud_ctrl answers with the cloud-control
 * body it was given, POST /xid_report/ keeps each report (the JSON the SDK sent). The SDK is
 * pointed at it with the system properties tgpa.cloud and tgpa.testcloud set to url().
 */
public final class TgpaServer {
    private final HttpServer server;
    private final String cloudBody;
    public final List<String> configQueries = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public TgpaServer(String cloudBody) throws IOException {
        this.cloudBody = cloudBody;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cloud_ctrl", this::cloud);
        server.createContext("/xid_report/", this::report);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received with this event name. */
    public List<JSONObject> reports(String eventName) {
        List<JSONObject> found = new CopyOnWriteArrayList<>();
        for (JSONObject report : reports) {
            if (eventName.equals(report.optString("event_name"))) {
                found.add(report);
            }
        }
        return found;
    }

    private void cloud(HttpExchange exchange) throws IOException {
        configQueries.add(exchange.getRequestURI().getRawQuery());
        answer(exchange, cloudBody);
    }

    private void report(HttpExchange exchange) throws IOException {
        try {
            reports.add(new JSONObject(read(exchange.getRequestBody())));
            answer(exchange, "{\"ret\":0}");
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
