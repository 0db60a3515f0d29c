/*
 * Stand-in for WeChat sign-in: the WeChat app's authorization and WeChat's OAuth service.
 * sendAuth() authorizes the asking app as if the user confirmed in WeChat; WeChat then returns to
 * the app's <package>.wxapi.WXEntryActivity with the result in the extras wx_callback ("onResp"),
 * wx_errCode (0), wx_errStr, wx_transaction and wx_code. A code (QR logins get theirs from
 * diffdev) is good once: accessToken() turns it into the user's openid, derived from the app id
 * and the device, with fresh tokens, pf and pfKey (errcode 40029 for a code it did not issue or
 * already took). userInfo() answers the profile for a token it handed out (errcode 40001 else).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXApi {
	private static final Set<String> codes = ConcurrentHashMap.newKeySet();
	/** access token to openid */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private final Context context;
	private final String appId;

	public WXApi(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	/** A new login code for the request. */
	public static String issueCode(String request) {
		String code = md5(request + "&" + UUID.randomUUID());
		codes.add(code);
		return code;
	}

	public void sendAuth(String scope, String transaction) {
		String pkg = context.getPackageName();
		Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("wx_callback", "onResp")
				.putExtra("wx_errCode", 0)
				.putExtra("wx_errStr", "")
				.putExtra("wx_transaction", transaction)
				.putExtra("wx_code", issueCode(appId + "&" + scope + "&" + transaction));
		context.startActivity(intent);
	}

	public JSONObject accessToken(String code) {
		if (code == null || !codes.remove(code)) {
			return json("errcode", 40029, "errmsg", "invalid code");
		}
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String openId = "o" + md5(appId + "&" + deviceId).substring(0, 27);
		String accessToken = md5(UUID.randomUUID().toString());
		String pf = "wechat_wx-" + appId + "-android";
		tokens.put(accessToken, openId);
		return json("openid", openId, "access_token", accessToken, "refresh_token", md5(UUID.randomUUID().toString()),
				"expires_in", 7200, "pf", pf, "pfkey", md5(openId + "&" + accessToken + "&" + pf));
	}

	public JSONObject userInfo(String openId, String accessToken) {
		if (accessToken == null || !openId.equals(tokens.get(accessToken))) {
			return json("errcode", 40001, "errmsg", "invalid access_token");
		}
		return json("openid", openId, "nickname", "微信用户" + openId.substring(1, 5), "sex", openId.charAt(1) % 2 + 1,
				"headimgurl", "http://wx.qlogo.cn/mmopen/" + appId + "/" + openId + "/0");
	}

	private static JSONObject json(Object... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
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
