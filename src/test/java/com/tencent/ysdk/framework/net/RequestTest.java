package com.tencent.ysdk.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.impl.wx.scanlogin.WxScanLoginRequest;
import com.tencent.ysdk.module.user.impl.wx.scanlogin.WxScanLoginResponse;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import loopback.PlatformServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class RequestTest extends GameTestBase {
	@Before
	public void startServer() throws Exception {
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		launchAtPlatform();
		AppContext.getInstance().onCreate(activity);
	}

	/** A request posting a JSON body to a server command; what it got is in answer. */
	private static class CommandRequest extends BaseRequest {
		/**
		 * Released by either hook, so a test can wait for the outcome without caring which hook
		 * ran.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		final String command;
		Object answer;
		boolean onMainThread;

		CommandRequest(String command, String json) {
			super("command " + command);
			this.command = command;
			requestBody = StringUtils.encode(json);
		}

		@Override
		protected String getCommand() {
			return command;
		}

		@Override
		protected void onSuccess(int retCode, JsonResponse response) {
			answer = response;
			// The test asserts that success is delivered on the main looper.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done.countDown();
		}

		@Override
		protected void onFailure(int errorCode, String errorMsg) {
			answer = errorCode + " " + errorMsg;
			done.countDown();
		}
	}

	@Test
	public void signedGetWithCommonParamsRoundTrips() throws Exception {
		final WxScanLoginResponse[] got = new WxScanLoginResponse[1];
		final CountDownLatch done = new CountDownLatch(1);
		RequestManager.getInstance().sendRequest(new WxScanLoginRequest("wxapp", "1000000001",
				"snsapi_userinfo,snsapi_friend", "n0nce", "0", new ResponseCallback<WxScanLoginResponse>() {
					@Override
					public void onResponse(WxScanLoginResponse response) {
						got[0] = response;
						done.countDown();
					}
				}));
		// The response arrives through the main looper, so the test idles it until the latch
		// opens.
		idleUntil(() -> done.getCount() == 0);
		assertEquals(0, got[0].ret);
		assertEquals("n0nce", got[0].nonceStr);
		assertEquals("snsapi_userinfo,snsapi_friend", got[0].scope);
		assertEquals("1000000001", got[0].openAppId);
		// The server received the common parameters: platform "wx", version "1.3.3", and a qimei
		// equal to DeviceIdentity's.
		Map<String, String> sent = platform.received("/auth/wx_scan_code_login");
		assertEquals("wx", sent.get("platform"));
		assertEquals("1.3.3", sent.get("version"));
		assertEquals(DeviceIdentity.getQImei(), sent.get("qimei"));
	}

	@Test
	public void postWithCommandBodyRoundTrips() throws Exception {
		platform.route("/echo", new PlatformServer.Route() {
			@Override
			public JSONObject answer(Map<String, String> query, String body) throws Exception {
				// Echoes the posted body back as data, so the non-ASCII name proves the body
				// survives encoding both ways.
				return new JSONObject().put("ret", 0).put("data", new JSONObject(body));
			}
		});
		CommandRequest request = new CommandRequest("echo", "{\"openid\":\"o-1\",\"name\":\"玩家\"}");
		RequestManager.getInstance().sendRequest(request);
		idleUntil(() -> request.done.getCount() == 0);
		JSONObject data = ((JsonResponse) request.answer).getJSONObject("data");
		assertEquals("o-1", data.getString("openid"));
		assertEquals("玩家", data.getString("name"));
		assertTrue(request.onMainThread);
	}

	@Test
	public void serverErrorAndUnreachableServerReachTheFailureHook() throws Exception {
		CommandRequest unknown = new CommandRequest("no_such_cmd", "{}");
		RequestManager.getInstance().sendRequest(unknown);
		idleUntil(() -> unknown.done.getCount() == 0);
		// An unknown command reaches onFailure with the server's status code and message.
		assertEquals("404 no such endpoint", unknown.answer);

		// With the server stopped, the failure hook receives -1 and the connection exception text.
		platform.stop();
		CommandRequest unreachable = new CommandRequest("no_such_cmd", "{}");
		RequestManager.getInstance().sendRequest(unreachable);
		idleUntil(() -> unreachable.done.getCount() == 0);
		assertTrue(String.valueOf(unreachable.answer), String.valueOf(unreachable.answer).startsWith("-1 java.net.ConnectException"));
	}
}
