/*
 * Stand-in for QQ sign-in (the QQ SDK with the QQ app behind it). login() authorizes the asking
 * app as if the user confirmed in QQ: the openid is derived from the app id and the device, and
 * each authorization hands out fresh access and pay tokens with pf and pfKey. getUserInfo()
 * answers the profile for a token it handed out (ret 100030 else). Answers arrive on the main
 * thread, as QQ's do.
 */
package com.tencent.tauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public interface Listener {
		/** ret 0 with the answer's values, or ret and msg telling why not. */
		void onComplete(JSONObject answer);
	}

	/** access token to openid */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void login(Listener listener) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String openId = md5(appId + "&" + deviceId).toUpperCase(Locale.ROOT);
		String accessToken = md5(UUID.randomUUID().toString()).toUpperCase(Locale.ROOT);
		String pf = "desktop_m_qq-" + appId + "-android";
		tokens.put(accessToken, openId);
		answer(listener, "ret", 0, "openid", openId, "access_token", accessToken,
				"pay_token", md5(UUID.randomUUID().toString()).toUpperCase(Locale.ROOT),
				"expires_in", 7776000, "pf", pf, "pfkey", md5(openId + "&" + accessToken + "&" + pf));
	}

	public void getUserInfo(String openId, String accessToken, Listener listener) {
		if (accessToken == null || !openId.equals(tokens.get(accessToken))) {
			answer(listener, "ret", 100030, "msg", "token invalid");
			return;
		}
		answer(listener, "ret", 0, "nickname", "QQ用户" + openId.substring(0, 4),
				"gender", openId.charAt(0) % 2 == 0 ? "男" : "女",
				"figureurl_qq", "http://thirdqq.qlogo.cn/qqapp/" + appId + "/" + openId + "/100");
	}

	/** Posts the answer made of the key and value pairs. */
	private static void answer(final Listener listener, Object... pairs) {
		final JSONObject answer = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				answer.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
