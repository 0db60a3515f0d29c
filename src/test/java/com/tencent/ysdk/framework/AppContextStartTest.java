package com.tencent.ysdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.ModuleManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppContextStartTest extends GameTestBase {

	@Before
	public void resetSdk() throws Exception {
		// The singletons are cleared, so onCreate rebuilds them from the domain this test saves.
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(CloudConfigManager.class, "instance");
	}

	/** Starts the SDK on the game's activity, with the domain the debug config view saved. */
	private void startOn(String domain) {
		launch();
		pointSdkAt(domain);
		AppContext.getInstance().onCreate(activity);
	}

	/**
	 * Reads the private module map of the current ModuleManager instance.
	 */
	private static Map<?, ?> loadedModules() throws Exception {
		Field modules = ModuleManager.class.getDeclaredField("modules");
		modules.setAccessible(true);
		return (Map<?, ?>) modules.get(ModuleManager.getInstance());
	}

	@Test
	public void startOnTheTestDomainReadsConfigLoadsModulesAndWarns() throws Exception {
		startOn("https://ysdktest.qq.com");
		assertEquals("1000000001", AppContext.getInstance().getAppId());
		assertEquals("1000000001", AppContext.getInstance().getOfferId());
		assertTrue(loadedModules().containsKey("stat"));
		// The test domain brings exactly one toast, naming that domain.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("You are using: https://ysdktest.qq.com", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startOnTheReleaseDomainShowsNoToast() throws Exception {
		startOn("https://ysdk.qq.com");
		assertTrue(loadedModules().containsKey("stat"));
		// The release domain starts the same modules but shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void serverConfigOverridesTheFileAndTheSelfCheckReportsItsBadUrl() {
		// A server config parsed before start takes precedence over the file. Its trailing slash
		// makes the self-check raise a second toast.
		CloudConfigManager.getInstance().parseConfig("YSDK_URL=https://ysdktest.qq.com/\n");
		startOn("https://ysdktest.qq.com");
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("YSDK_URL config is bad, u are usring:https://ysdktest.qq.com/"));
	}
}
