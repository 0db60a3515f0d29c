package talmevio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {

    /**
     * Both timeouts are in milliseconds, 10 s by default, and must be set before get is called.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 10000;

    // GET 请求, 返回响应内容; 连接异常或响应码不是 200 时返回 null
    public String get(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Any code other than 200, other 2xx codes included, returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log("http get response code: " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.log("http get exception: " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
