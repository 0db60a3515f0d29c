package com.tencent.ysdk.module.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Binder;

import com.sytatro.game.GameTestBase;
import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.cloud.settings.CloudSettingsLoader;
import com.tencent.ysdk.module.cloud.settings.CloudSettingsWrapper;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserApi;

import java.lang.reflect.Field;
import java.util.Map;

import loopback.PlatformServer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

/** Cloud settings pulled at the SDK's start and after a login, and the store-app wake-up after the start. */
public class CloudSettingsTest extends GameTestBase {
	private static final String CONF = "/conf/get_ysdk_update_conf";
	private static final ComponentName STORE_SERVICE = new ComponentName("com.tencent.android.qqdownloader",
			"com.tencent.assistant.sdk.SDKSupportService");
	private SharedPreferences sp;

	@Before
	public void startServer() throws Exception {
		// The resets come before launch() here, so the start itself runs on fresh singletons.
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(CloudConfigManager.class, "instance");
		reset(CloudSettingsLoader.class, "instance");
		reset(CloudSettingsWrapper.class, "instance");
		// Stats from earlier tests are cleared, so every UserAction.last seen is from this test.
		Field events = UserAction.class.getDeclaredField("lastEvents");
		events.setAccessible(true);
		((Map<?, ?>) events.get(null)).clear();
		platform = new PlatformServer();
		launch();
		sp = activity.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
		pointSdkAt(platform.domain());
	}

	@Test
	public void startAndLoginPullTheServersSettings() throws Exception {
		platform.sdkConf("1000000001", "YSDK_WAKE_TIMES=5\n");
		AppContext.getInstance().onCreate(activity);
		// 3 is only the fallback; the wait ends once the server's 5 is applied.
		idleUntil(() -> Config.readConfig("YSDK_WAKE_TIMES", 3) == 5);
		Map<String, String> sent = platform.received(CONF);
		// Scene 0 is the pull at start; the login's pull sends scene 1.
		assertEquals("0", sent.get("scene"));
		assertEquals("1.3.3", sent.get("sdkVersion"));
		assertEquals(android.os.Build.MODEL, sent.get("productModel"));
		assertEquals(5, Config.readConfig("YSDK_WAKE_TIMES", 3));
		Map<String, String> stat = UserAction.last("YSDK_CLOUD");
		assertEquals("0", stat.get("scene"));
		assertEquals("true", stat.get("A_success"));

		UserApi.getInstance().login(ePlatform.QQ);
		idleUntil(() -> "1".equals(platform.received(CONF).get("scene")));
		assertEquals(UserApi.getInstance().getLoginRecord().open_id, platform.received(CONF).get("openid"));
		idleUntil(() -> "1".equals(UserAction.last("YSDK_CLOUD").get("scene")));
		assertEquals("true", UserAction.last("YSDK_CLOUD").get("A_success"));
	}

	@Test
	public void aServerOutOfReachLeavesTheSettingsAndIsReported() throws Exception {
		// With the server stopped, the pull fails with code -1 and the settings keep their value
		// of 3.
		platform.stop();
		AppContext.getInstance().onCreate(activity);
		idleUntil(() -> UserAction.last("YSDK_CLOUD") != null && "-1".equals(UserAction.last("YSDK_CLOUD").get("code")));
		Map<String, String> stat = UserAction.last("YSDK_CLOUD");
		assertEquals("-1", stat.get("code"));
		assertEquals("false", stat.get("A_success"));
		assertEquals(3, Config.readConfig("YSDK_WAKE_TIMES", 0));
	}

	/** The store app installed, the wake-up switched on for any version of it. */
	private ShadowApplication storeApp() {
		PackageInfo store = new PackageInfo();
		store.packageName = STORE_SERVICE.getPackageName();
		shadowOf(activity.getPackageManager()).installPackage(store);
		// A minimum version of 0 lets any installed store version be woken.
		CloudConfigManager.getInstance().parseConfig("YSDK_WAKE_SWITCH=1\nYSDK_WAKE_YYB_MIN_VER=0\n");
		return shadowOf(activity.getApplication());
	}

	@Test
	public void eachStartWakesTheStoreAppUpToTheDaysLimit() throws Exception {
		ShadowApplication app = storeApp();
		// Binding to the store service succeeds and gets this binder.
		app.setComponentNameAndServiceForBindService(STORE_SERVICE, new Binder());
		AppContext.getInstance().onCreate(activity);
		// With the start's own pull that makes four, one over the count of 3 the day reaches.
		for (int i = 0; i < 3; i++) {
			CloudSettingApi.pullCloudSettings(CloudSettingApi.PULL_CLOUD_SCENE_START);
		}
		idleUntil(() -> app.getUnboundServiceConnections().size() == 3 && UserAction.last("YSDK_Wake_Up") != null);
		assertEquals(3, app.getUnboundServiceConnections().size());
		assertEquals(3, sp.getInt("KEY_LAST_WAKE_COUNT", 0));
		assertEquals(STORE_SERVICE, app.getNextStartedService().getComponent());
		assertEquals("0", UserAction.last("YSDK_Wake_Up").get("code"));
	}

	@Test
	public void aNewDayCountsItsWakeUpsAfresh() throws Exception {
		storeApp();
		// A count already at its limit, stamped a day earlier, must not block today's start.
		sp.edit().putLong("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis() - 86400000L)
				.putInt("KEY_LAST_WAKE_COUNT", 3).commit();
		AppContext.getInstance().onCreate(activity);
		// Checked right after onCreate, with no idle: the count is reset and bumped during the
		// start itself.
		assertEquals(1, sp.getInt("KEY_LAST_WAKE_COUNT", 0));
		idleUntil(() -> UserAction.last("YSDK_Wake_Up") != null);
	}

	@Test
	public void aStoreServiceThatWontBindFallsBackAndRetriesThenFails() throws Exception {
		ShadowApplication app = storeApp();
		app.declareComponentUnbindable(STORE_SERVICE);
		AppContext.getInstance().onCreate(activity);
		idleUntil(() -> UserAction.last("YSDK_Wake_Up") != null && "-1".equals(UserAction.last("YSDK_Wake_Up").get("code")));
		assertEquals("-1", UserAction.last("YSDK_Wake_Up").get("code"));
		// A service that won't bind is tried four times in all before the -1 stat.
		assertEquals(4, app.getBoundServiceConnections().size());
	}

	@Test
	public void noWakeUpWithoutTheStoreApp() throws Exception {
		// The switch is on, but no store package is installed, so nothing is bound or started.
		CloudConfigManager.getInstance().parseConfig("YSDK_WAKE_SWITCH=1\nYSDK_WAKE_YYB_MIN_VER=0\n");
		AppContext.getInstance().onCreate(activity);
		idleUntil(() -> UserAction.last("YSDK_CLOUD") != null);
		assertEquals(0, sp.getInt("KEY_LAST_WAKE_COUNT", 0));
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
	}
}
