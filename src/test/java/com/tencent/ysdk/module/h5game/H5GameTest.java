package com.tencent.ysdk.module.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sytatro.game.GameTestBase;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.ModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The H5 game module and its page bridge. */
public class H5GameTest extends GameTestBase {

	@Before
	public void resetSdk() throws Exception {
		// Each singleton is cleared so the launch below builds fresh objects instead of reusing
		// those from an earlier test.
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(CloudConfigManager.class, "instance");
		// The H5 manager's flag is not among the resets above, so it is lowered by hand; the
		// switch test needs it to start false.
		H5GameJSSDKManager.getInstance().isConfigEnable = false;
		launch();
	}

	@Test
	public void aJsbUrlGoesToTheJsBridgeAndOtherUrlsLoad() {
		android.webkit.WebView page = new WebView(activity);
		H5GameWebViewClient client = new H5GameWebViewClient(new H5GameWebCore(null));

		assertTrue(client.shouldOverrideUrlLoading(page, "jsb://getUserInfo?callback=cb1"));
		// get(0) is the bridge's only log entry; the plain URL below must add none, which the size
		// check confirms.
		ShadowLog.LogItem last = ShadowLog.getLogsForTag("YSDK_JSBRIDGE").get(0);
		assertEquals(Log.WARN, last.type);
		assertEquals("unsupported method getUserInfo callback=cb1", last.msg);
		assertFalse(client.shouldOverrideUrlLoading(page, "https://game.example/index.html"));
		assertEquals(1, ShadowLog.getLogsForTag("YSDK_JSBRIDGE").size());
	}

	@Test
	public void theSwitchEnablesTheH5Config() throws Exception {
		AppContext.getInstance().onCreate(activity);
		assertFalse(H5GameJSSDKManager.getInstance().isConfigEnable);

		CloudConfigManager.getInstance().parseConfig("YSDK_H5GAME_SWITCH=1\n");
		// The module manager is reset so the second onCreate builds its modules again with the
		// parsed switch in place.
		reset(ModuleManager.class, "instance");
		AppContext.getInstance().onCreate(activity);
		assertTrue(H5GameJSSDKManager.getInstance().isConfigEnable);
	}
}
