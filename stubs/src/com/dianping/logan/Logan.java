/*
 * Replacement for the Logan log library: w() keeps log lines in memory, f() appends them to the
 * day's file (named yyyy-MM-dd) in the configured folder while it is under the size limit, and s()
 * POSTs a day's file to a url with the caller's headers. All of it runs in order on one worker
 * thread, as in the library.
 */
package com.dianping.logan;

import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Logan {
	private static final String TAG = "Logan";
	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
	private static final StringBuilder sCache = new StringBuilder();
	private static LoganConfig sConfig = null;
	private static boolean sDebug = false;
	private static OnLoganProtocolStatus sStatus = null;

	public static void init(LoganConfig config) {
		sConfig = config;
		sWorker.execute(() -> {
			File dir = new File(config.mPath);
			status("logan_init", dir.isDirectory() || dir.mkdirs() ? 0 : -1);
		});
	}

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void setOnLoganProtocolStatus(OnLoganProtocolStatus status) {
		sStatus = status;
	}

	public static void w(String log, int type) {
		if (sConfig == null) {
			throw new IllegalStateException("Please initialize Logan first");
		}
		String line;
		try {
			line = new JSONObject().put("c", log).put("f", type).put("l", System.currentTimeMillis())
					.put("n", Thread.currentThread().getName()).put("m", Looper.myLooper() == Looper.getMainLooper())
					.toString();
		} catch (Exception e) {
			return;
		}
		if (sDebug) Log.d(TAG, line);
		sWorker.execute(() -> sCache.append(line).append('\n'));
	}

	public static void f() {
		if (sConfig == null) return;
		sWorker.execute(() -> {
			File file = new File(sConfig.mPath, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			if (file.length() >= sConfig.mMaxFile) {
				status("logan_flush", -1);
				return;
			}
			try (OutputStream out = new FileOutputStream(file, true)) {
				out.write(sCache.toString().getBytes("UTF-8"));
				sCache.setLength(0);
				status("logan_flush", 0);
			} catch (IOException e) {
				status("logan_flush", -1);
			}
		});
	}

	public static void s(String url, String date, String appId, String unionId, String deviceId,
			String buildVersion, String appVersion, SendLogCallback callback) {
		if (sConfig == null) return;
		sWorker.execute(() -> {
			File file = new File(sConfig.mPath, date);
			if (!file.isFile()) {
				callback.onLogSendCompleted(-1, null);
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "binary/octet-stream");
				conn.setRequestProperty("fileDate", date);
				conn.setRequestProperty("appId", appId);
				conn.setRequestProperty("unionId", unionId);
				conn.setRequestProperty("deviceId", deviceId);
				conn.setRequestProperty("buildVersion", buildVersion);
				conn.setRequestProperty("appVersion", appVersion);
				conn.setRequestProperty("platform", "1");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(Files.readAllBytes(file.toPath()));
				}
				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buffer = new byte[4096];
					for (int len; (len = in.read(buffer)) != -1;) body.write(buffer, 0, len);
					in.close();
				}
				callback.onLogSendCompleted(code, body.toByteArray());
			} catch (IOException e) {
				callback.onLogSendCompleted(-1, null);
			}
		});
	}

	private static void status(String cmd, int code) {
		if (sStatus != null) sStatus.loganProtocolStatus(cmd, code);
	}
}
