package com.sytatro.game;

import static org.junit.Assert.assertEquals;

import com.albemex.logan.LoganManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import loopback.LogServer;

import org.json.JSONObject;
import org.junit.Test;

/** Logan (Lua statics): init, log lines, flush, upload of today's file to the log server. */
public class LoganTest extends GameTestBase {

	@Test
	public void todaysLogReachesTheLogServer() throws Exception {
		LogServer server = new LogServer();
		try {
			launch();
			// Takes the two keys, the log server URL and the app id as given.
			LoganManager.loganInit("0123456789abcdef", "fedcba9876543210", server.url(), "game7");
			LoganManager.logan("entered room 12", 2);
			LoganManager.logan("left room 12", 3);
			// Flushes, so today's file holds both lines before the upload.
			LoganManager.loganFlush();
			// The log file is named after today's date; a run across midnight would look in
			// another file.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			File file = new File(activity.getExternalFilesDir(null), "logan_v1/" + today);
			LoganManager.setUId("u42");
			LoganManager.loganUpload("dev-1");
			for (int i = 0; i < 500 && server.uploads().isEmpty(); i++) {
				idle();
				Thread.sleep(10);
			}
			// Throws if no upload came within the wait above.
			Map<String, String> upload = server.uploads().get(0);
			assertEquals(today, upload.get("filedate"));
			assertEquals("game7", upload.get("appid"));
			assertEquals("u42", upload.get("unionid"));
			assertEquals("dev-1", upload.get("deviceid"));
			assertEquals("1.0.0", upload.get("appversion"));
			assertEquals("1", upload.get("buildversion"));
			// The body must be the file's bytes as they are.
			assertEquals(new String(Files.readAllBytes(file.toPath()), "UTF-8"), upload.get("body"));
			// One JSON object per line; the last two are the two lines logged, in order.
			String[] lines = upload.get("body").split("\n");
			JSONObject last = new JSONObject(lines[lines.length - 1]);
			assertEquals("left room 12", last.getString("c"));
			assertEquals(3, last.getInt("f"));
			assertEquals("entered room 12", new JSONObject(lines[lines.length - 2]).getString("c"));
		} finally {
			server.stop();
		}
	}
}
