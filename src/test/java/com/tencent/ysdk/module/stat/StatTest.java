package com.tencent.ysdk.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytatro.game.GameTestBase;
import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.module.stat.action.StatAction;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class StatTest extends GameTestBase {

	@Before
	public void startSdk() {
		// The launched activity is passed straight to onCreate.
		AppContext.getInstance().onCreate(launch());
	}

	@Test
	public void gameEventReachesTheStatModuleWithTheAppsInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("level", "12");
		// The SDK adds appid, A_success and A_realTime to the game's own params.
		StatApi.getInstance().reportEvent("Game_Level_Up", params, true);
		Map<String, String> event = UserAction.last("Game_Level_Up");
		assertEquals("12", event.get("level"));
		assertEquals("1000000001", event.get("appid"));
		assertEquals("true", event.get("A_success"));
		assertEquals("true", event.get("A_realTime"));
	}

	@Test
	public void failingCodesAndExceptionsAreReportedAsFailures() {
		Map<String, Object> params = new HashMap<>();
		params.put("loginType", 7);
		// The nonzero code 3000 makes A_success false; the Integer 7 in params arrives as the
		// string "7".
		StatReporter.report("YSDK_User_Login_Fail", 3000, "guest login fail", 7, "open-7", params, 1L, true, StatAction.Click, "");
		Map<String, String> event = UserAction.last("YSDK_User_Login_Fail");
		assertEquals("false", event.get("A_success"));
		assertEquals("7", event.get("loginType"));
		assertEquals("open-7", event.get("openid"));
		assertEquals("Click", event.get("action"));

		// A null first argument is accepted; the stack trace goes into "stack" under
		// YSDK_Exception.
		StatReporter.reportException(null, new IllegalStateException("boom"));
		event = UserAction.last("YSDK_Exception");
		assertEquals("false", event.get("A_success"));
		assertTrue(event.get("stack").contains("IllegalStateException: boom"));
	}
}
