package com.tencent.ysdk.module.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytatro.game.GameTestBase;
import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserApi;

import java.nio.charset.StandardCharsets;

import loopback.PlatformServer;
import org.junit.Before;
import org.junit.Test;

/** Crash reporting as the game sets it up through BuglyApi, and an uncaught exception. */
public class CrashReportTest extends GameTestBase {
	/** What the game's listener (TencentSDK) hands the SDK at a crash. */
	private static class Game implements BuglyListener {
		@Override
		public byte[] OnCrashExtDataNotify() {
			return "role 7".getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public String OnCrashExtMessageNotify() {
			return "in battle";
		}
	}

	@Before
	public void startSdk() throws Exception {
		platform = new PlatformServer();
		launch();
		// the SDK as this test starts it, not as the start did
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(CloudConfigManager.class, "instance");
		reset(BuglyApi.class, "instance");
		// Without these, a report or strategy left by an earlier test would be read as this
		// test's.
		reset(CrashReport.class, "strategy");
		reset(CrashReport.class, "lastReport");
		pointSdkAt(platform.domain());
	}

	private static CrashReport.Report crash() throws InterruptedException {
		// The exception goes uncaught on its own thread; join returns once the crash handler on
		// that thread has run.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		return CrashReport.lastReport();
	}

	@Test
	public void anUncaughtExceptionIsReportedWithTheVersionAndTheGamesData() throws Exception {
		AppContext.getInstance().onCreate(activity);
		BuglyApi.getInstance().setBuglyListener(new Game());
		UserApi.getInstance().login(ePlatform.QQ);
		idle();
		SharedPreferences infos = activity.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
		// The SDK's version is stored under this key only after the login; the wait covers that.
		idleUntil(() -> infos.contains("900016566"));
		assertEquals("1.3.3", infos.getString("900016566", ""));

		CrashReport.Report report = crash();
		assertEquals(IllegalStateException.class.getName(), report.errorType);
		assertEquals("1000000001", report.appId);
		assertEquals("1.3.3", report.version);
		assertEquals("1.3.3", report.userData.get("ysdkver"));
		assertEquals("in battle", report.userData.get("extmsg"));
		assertArrayEquals("role 7".getBytes(StandardCharsets.UTF_8), report.extraData);
		assertEquals(UserApi.getInstance().getLoginRecord().open_id, report.userId);
	}

	@Test
	public void withoutTheGamesListenerTheEngineAnswers() throws Exception {
		AppContext.getInstance().onCreate(activity);
		ModuleManager.getInstance().getModule("bugly");

		CrashReport.Report report = crash();
		// Without the game's listener, both the message and the extra data are "game " plus the
		// game.id property, "game 0" when unset.
		String engine = "game " + System.getProperty("game.id", "0");
		assertEquals(engine, report.userData.get("extmsg"));
		assertArrayEquals(engine.getBytes(StandardCharsets.UTF_8), report.extraData);
	}

	@Test
	public void theSwitchOffLeavesCrashesUnreported() throws Exception {
		// Parsed before onCreate, so the switch is already off when crash reporting would be set
		// up.
		CloudConfigManager.getInstance().parseConfig("YSDK_BUGLY_SWITCH=false\n");
		AppContext.getInstance().onCreate(activity);
		BuglyApi.getInstance().setBuglyListener(new Game());

		assertNull(crash());
	}
}
