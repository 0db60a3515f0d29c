package com.tencent.ysdk.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.libware.crypto.HashUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests over HTTP on a background thread and hands each result to the request on the
 * main thread.
 */
public class RequestManager {
    private static final String TAG = "YSDK_REQUEST";
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Returns at once. The request later gets exactly one callback on the main thread, onSuccess
     * or onFailure.
     */
    public void sendRequest(final BaseRequest request) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private void perform(final BaseRequest request) {
        // Kept outside the try so the catch can log the path even when getUrl throws.
        String url = "";
        HttpURLConnection conn = null;
        try {
            url = request.getUrl();
            if (StringUtils.isEmpty(url)) {
                fail(request, -1, "no url");
                return;
            }
            if (request.needSign) {
                // Signs only the text after the first "?"; with no "?" indexOf gives -1 and the
                // whole url is signed. The sig itself is added after hashing, so it is not part of
                // what it signs.
                url += "&sig=" + HashUtil.hash(url.substring(url.indexOf('?') + 1));
            }
            // useGetMethod wins over a body; a null body also means GET.
            boolean post = !request.useGetMethod && request.requestBody != null;
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10000 ms, that is 10 s, for connecting and the same again for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.requestBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // For statuses of 400 and above the body comes from the error stream; read gives ""
            // when that stream is null.
            String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            // the query may carry tokens: only the path is logged
            Logger.debug(TAG, (post ? "POST " : "GET ") + url.split("\\?")[0] + " -> " + status);
            // Any status but 200 fails with the status and the body text, including other 2xx and
            // 3xx codes.
            if (status != HttpURLConnection.HTTP_OK) {
                fail(request, status, text);
                return;
            }
            // Parsed here, off the main thread, so an answer that is not JSON fails with -1
            // through the catch.
            final JsonResponse json = new JsonResponse(text);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A missing ret reads as 0.
                    request.onSuccess(json.optInt("ret", 0), json);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, url.split("\\?")[0] + " " + e);
            fail(request, -1, e.toString());
        } finally {
            if (conn != null) {
                // Runs after the callback is posted; the callback receives the parsed JSON, not
                // the connection.
                conn.disconnect();
            }
        }
    }

    private static void fail(final BaseRequest request, final int errorCode, final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Closes the stream it is given.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
