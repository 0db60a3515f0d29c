/*
 * Posts one event in the background: the event data is encrypted with Crypto.encrypt using the
 * embedded Base64 key, wrapped in JSON with the event name, a time in seconds and fixed SDK
 * version fields, and sent by HTTP POST to the report endpoint. The server response is read only
 * to be logged, and the task always yields null.
 */
package talmevio;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class EventReporter extends AsyncTask<String, Void, Void> {


    /**
     * The base address comes from a system property with a built-in default and is read when the
     * reporter is constructed.
     */
    private String reportUrl = System.getProperty("tgpa.cloud", "https://cloud.tgpa.qq.com") + "/xid_report/";
    /**
     * This Base64 text is decoded to raw key bytes on each run before being passed to
     * Crypto.encrypt.
     */
    private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvdIUsFlQpJDHydGfUHz7\niBXJupDyM01FEvxd8KMlqb8j0dveQ/lxY5LNrFb7Al3fNh1XhdOJgeNPsFLw+1H0\ngQQAStLKvmh3ERzpJSeStdl0TFRtJxU9JjPp1j/ZsSe5fQUAGEW6noy+EXHs0mq1\naHHVRcbLyfEfJ2bETpP15SBWttUml1X7roypf8mt1AVWOt3GX+WvZhRNuXwTCi+1\nGS3Hz1K/RO3ooi0HVt4zZaDIi+xG3b13i6iMArR7B8QiUEyFOOqmD6YaP5bViNRm\ne3NhrIvsbU2wDLYucBh6dmXBwuU0HPGt22Jqkvdxg1yOeKhYlDmwQv+O4Z/64kH+\n1QIDAQAB";

    @Override
    protected Void doInBackground(String... param) {
        String eventName = param[0];
        String eventData = param[1];

        JSONObject jsonData = new JSONObject();
        String encryptData = null;
        // If encryption throws, no report is posted.
        try {
            encryptData = Crypto.encrypt(eventData.getBytes(), Base64.decode(publicKey.getBytes(), Base64.NO_WRAP));
            jsonData.put("event_name", eventName);
            // String.valueOf turns a null encryption result into the text "null" instead of
            // failing.
            jsonData.put("event_data", String.valueOf(encryptData));
            // Dividing milliseconds by 1000 gives whole seconds; for example, 1234567 ms becomes
            // 1234.
            jsonData.put("event_time", String.valueOf(System.currentTimeMillis() / 1000));

            jsonData.put("sdk_type", "simple");
            jsonData.put("version_name", "1.0.8");
            jsonData.put("version_code", "8");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("make report json data exception.");
            return null;
        }

        // The input stream is closed and the connection disconnected, whether the post worked or not.
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        try {
            String reportDataString = jsonData.toString();
            // Only the encrypted payload is logged, not the plain event data.
            Logger.log("report json event data: " + encryptData);

            URL url = new URL(this.reportUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            OutputStream out = urlConnection.getOutputStream();
            // The body is encoded with the platform default charset, while the response below is
            // decoded as UTF-8.
            out.write(reportDataString.getBytes());
            out.flush();
            out.close();

            input = new BufferedInputStream(urlConnection.getInputStream());

            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
            String inputLine;
            // Lines are joined without separators, so newlines in the response are dropped.
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine);
            }
            Logger.log("simple report response data: " + response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
