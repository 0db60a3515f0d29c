package com.sytatro.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.tools.UtilTools;
import com.lorviLor.sdk.uuid.DeviceUuidFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class UtilToolsTest extends GameTestBase {

	@Test
	public void clipboardIsReadOnlyWhileTheYsxyCodeIsOne() throws Exception {
		launch();
		UtilTools.setToClipboard("room 12");
		idle();
		// While ysxyCode is not "1", a refresh still leaves the paste empty.
		SDKManager.getInstance().refClipPaste();
		assertEquals("", UtilTools.getClipboardPaste());
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ysxyCode", "1").commit();
		// The resume triggers the clipboard read. It completes later, so the loop polls for up to
		// 5 s (100 × 50 ms).
		controller.pause().resume();
		for (int i = 0; i < 100 && UtilTools.getClipboardPaste().isEmpty(); i++) Thread.sleep(50);
		assertEquals("room 12", UtilTools.getClipboardPaste());
	}

	@Test
	public void deviceInfoComesFromTheBatteryBroadcastAndTheDeviceUuid() throws Exception {
		launch();
		// level 57 of scale 100 gives 57.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
		idle();
		assertEquals(57, UtilTools.getBatteryPow());
		String id = UtilTools.getDeviceId(activity);
		// The id is the hex MD5 of the device UUID string, so it is always 32 characters.
		assertEquals(UtilTools.encodeMD5MessageDigest(DeviceUuidFactory.getUuid().toString().getBytes()), id);
		assertEquals(32, id.length());
		assertEquals(id, UtilTools.getIMEI());
	}

	@Test
	public void appAndChannelInfoComeFromTheManifest() throws Exception {
		launch();
		assertEquals("UMENG_APPKEY_PLACEHOLDER_2", UtilTools.getMetaData("UMENG_APPKEY"));
		// Edits the installed package's metadata in place. An int value comes back as its decimal
		// string.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.sytatro.game").applicationInfo.metaData.putInt("GAME_ID", 10086);
		assertEquals("10086", UtilTools.getMetaData("GAME_ID"));
		assertEquals("com.sytatro.game", UtilTools.getPackageName());
		assertEquals("1.0.0", UtilTools.getVersionBuildName());
		assertEquals("1001", UtilTools.getChannelCode());
		assertEquals("official", UtilTools.getChannelName());
		// The stored value overrides the manifest channel code until it is removed.
		UtilTools.setDeviceInfo("channelCode", "2002");
		assertEquals("2002", UtilTools.getChannelCode());
		UtilTools.removeDeviceInfo("channelCode");
		assertEquals("1001", UtilTools.getChannelCode());
	}

	@Test
	public void extraChannelComesFromTheApkChannelBlock() throws Exception {
		launch();
		// Without a channel block, the name is empty and the data is "{}".
		assertEquals("", UtilTools.getExChannelName());
		assertEquals("{}", UtilTools.getExChannelData());
		// The channel reader looks in the APK at sourceDir, so it is pointed at the file built
		// below.
		activity.getApplicationInfo().sourceDir = apkWithChannel("{\"channel\":\"store9\",\"from\":\"ad\"}").getPath();
		assertEquals("store9", UtilTools.getExChannelName());
		assertEquals("ad", new JSONObject(UtilTools.getExChannelData()).getString("from"));
	}

	/** A zip with an APK signing block holding the channel pair (id 0x71777777) before its central directory. */
	private File apkWithChannel(String channel) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("classes.dex"));
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		ByteBuffer bytes = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		// With no zip comment, the end-of-central-directory record is the last 22 bytes; offset 16
		// in it holds the central directory start.
		int eocd = bytes.limit() - 22;
		int centralDirectory = bytes.getInt(eocd + 16);
		byte[] value = channel.getBytes("UTF-8");
		// Size covers everything after the leading size field: the pair length (8), id (4), value,
		// the repeated size (8) and the 16-byte magic. A 10-byte value gives 46, and a 54-byte
		// block with the leading field.
		int size = 8 + 4 + value.length + 8 + 16;
		ByteBuffer block = ByteBuffer.allocate(size + 8).order(ByteOrder.LITTLE_ENDIAN);
		// The pair length counts the 4-byte id plus the value.
		block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size).put("APK Sig Block 42".getBytes());
		// The central directory moves back by the block's length. The record's offset must follow,
		// or the block is not found just before it.
		bytes.putInt(eocd + 16, centralDirectory + block.capacity());
		File apk = new File(activity.getCacheDir(), "channel.apk");
		FileOutputStream file = new FileOutputStream(apk);
		// Entries first, then the block, then the central directory and end record, all written
		// from the original bytes.
		file.write(bytes.array(), 0, centralDirectory);
		file.write(block.array());
		file.write(bytes.array(), centralDirectory, bytes.limit() - centralDirectory);
		file.close();
		return apk;
	}

	@Test
	public void cacheKeepsEveryKeyWrittenAsBase64Json() throws Exception {
		launch();
		assertTrue(UtilTools.writeToCache("gold", "300"));
		assertTrue(UtilTools.writeToCache("name", "lin"));
		assertEquals("300", UtilTools.readCacheData("gold"));
		assertEquals("lin", UtilTools.readCacheData("name"));
		assertEquals("", UtilTools.readCacheData("missing"));
		// Values are kept as Base64 JSON in .data, so a key name never shows in the raw file.
		String raw = new String(Files.readAllBytes(new File(UtilTools.getSDCardPath(), ".data").toPath()));
		assertFalse(raw.contains("gold"));
		// An empty key is refused.
		assertFalse(UtilTools.writeToCache("", "x"));
	}

	@Test
	public void permissionsAreAskedOnlyForThoseNotGranted() throws Exception {
		launch();
		UtilTools.requestDynamicPermission(activity);
		// Only permissions not yet granted are asked for, in this order.
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		UtilTools.requestDynamicPermission(activity);
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void vibrateAndInstallApk() throws Exception {
		launch();
		UtilTools.vibrator();
		// One call vibrates for 100 ms.
		assertEquals(100L, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		File apk = new File(activity.getExternalFilesDir("unknown"), "update.apk");
		UtilTools.installAPK(apk.getPath());
		idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A file under the external "unknown" dir maps to the provider's "unknown" path.
		assertEquals("content://com.sytatro.game.fileprovider/unknown/update.apk", install.getData().toString());
	}

	@Test
	public void stringAndCryptoHelpers() {
		// Without a scale, 8 decimals are used and no exponent, even for 11 integer digits.
		assertEquals("1.50", UtilTools.numberBig(1.5, 2));
		assertEquals("12345678901.00000000", UtilTools.numberBig(12345678901d));
		assertEquals("bold and plain", UtilTools.delHtmlTag("<b>bold</b> and <i>plain</i>"));
		// A tag is removed whole, including quoted attributes with "?" and "=".
		assertEquals("more", UtilTools.delHtmlTag("<a href=\"list?page=2\">more</a>"));
		assertTrue(UtilTools.matchesIP("192.168.0.1"));
		// Each part must be 0-255.
		assertFalse(UtilTools.matchesIP("256.1.1.1"));
		assertFalse(UtilTools.matchesIP(""));
		String secret = UtilTools.encryptDES("金币=300", "k3y12345");
		assertEquals("金币=300", UtilTools.decryptDES(secret, "k3y12345"));
		assertEquals("0a7f", UtilTools.bytesToHex(UtilTools.hexToBytes("0a7f")));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilTools.encodeMD5MessageDigest("abc".getBytes()));
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("a", "1");
		assertEquals("a=1", UtilTools.mapToUrlGetPar(par));
		par.put("a", "Tom & Jerry");
		// A space becomes %20 (not "+") and "&" becomes %26.
		assertEquals("a=Tom%20%26%20Jerry", UtilTools.mapToUrlGetPar(par));
	}

	@Test
	public void httpCallsSendUtf8BodiesAndTheirErrors() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			byte[] body = ("echo " + exchange.getRequestMethod() + " " + new String(in.readAllBytes(), "UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// A GET has no body, so the echo ends with the space.
			assertEquals("echo GET ", new String(UtilTools.httpGet(base + "/echo")));
			// The body goes out as UTF-8, so the Chinese nickname comes back intact.
			assertEquals("echo POST {\"nick\":\"阿明\"}", new String(UtilTools.httpPost(base + "/echo", "{\"nick\":\"阿明\"}"), "UTF-8"));
			final byte[][] got = { null };
			UtilTools.sendHttpRequestPost(launch(), base + "/echo", "{\"nick\":\"阿明\"}", "", new UtilTools.HttpResponseCallback() {
				public void failed(int code) {
				}
				public void success(byte[] data) {
					got[0] = data;
				}
			});
			idleUntil(() -> got[0] != null);
			assertEquals("echo POST {\"nick\":\"阿明\"}", new String(got[0], "UTF-8"));
			// polling that stops at its first answer: the second step, 300 ms on, is never sent
			final int[] answers = { 0 };
			UtilTools.timeHttpCall(activity, base + "/echo", new UtilTools.HttpResponseCallback() {
				public void failed(int code) {
				}
				public void success(byte[] data) {
					answers[0]++;
				}
			}, new int[] { 0, 300 }, true);
			idleUntil(() -> answers[0] > 0);
			// 800 ms passes the 300 ms step with room to spare; idle then runs anything it posted.
			Thread.sleep(800);
			idle();
			assertEquals(1, answers[0]);
			// A 404 and an empty URL both return null instead of throwing.
			assertNull(UtilTools.httpGet(base + "/missing"));
			assertNull(UtilTools.httpGet(""));
		} finally {
			server.stop(0);
		}
		// With the server gone, the post returns null.
		assertNull(UtilTools.httpPost(base + "/echo", "{}"));
	}

	@Test
	public void loginAuthSplitsTheServerAnswer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// "1|name|password" is success, "0|message" is failure with a message, and a bare "0"
			// is failure without one.
			byte[] body = (query.contains("u=lin") ? "1|lin|pw9" : query.contains("u=ann") ? "0" : "0|密码错误").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			launch();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/login?";
			final String[] got = { null };
			UtilTools.SendLoginCallback callback = new UtilTools.SendLoginCallback() {
				public void failed(int code, String[] datas) {
					got[0] = code + " " + datas[datas.length - 1];
				}
				public void success(String[] datas, SDKRequestBean bean) {
					got[0] = bean.getUserName() + " " + bean.getUserPw();
				}
			};
			HashMap<String, String> par = new HashMap<String, String>();
			par.put("u", "lin");
			UtilTools.doGetAuth(url, par, activity, callback);
			idleUntil(() -> got[0] != null);
			assertEquals("lin pw9", got[0]);
			// The password from the answer must never appear in the log.
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				assertFalse(item.msg.contains("pw9"));
			}
			got[0] = null;
			par.put("u", "bob");
			UtilTools.doGetAuth(url, par, activity, callback);
			// A loading ProgressDialog shows first; this waits for the error alert that follows
			// it.
			idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
			assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Failure reaches the callback only after OK is pressed, with the message as the last
			// entry.
			assertEquals(UtilTools.SendLoginCallback.LOGIN_SERVER_ERROR + " 密码错误", got[0]);
			// a failure with no message shows the dialog without one
			final Object shown = ShadowAlertDialog.getLatestAlertDialog();
			par.put("u", "ann");
			UtilTools.doGetAuth(url, par, activity, callback);
			// It must also differ from the previous error alert, which is still the latest until
			// the new one shows.
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// With a bare "0", the last entry is the "0" itself.
			assertEquals(UtilTools.SendLoginCallback.LOGIN_SERVER_ERROR + " 0", got[0]);
		} finally {
			server.stop(0);
		}
	}
}
