package com.tencent.ysdk.module.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.cloud.CloudSettingApi;
import com.tencent.ysdk.module.debug.ui.ConfigView;
import com.tencent.ysdk.module.debug.ui.FloatIcon;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The debug icon the game shows on the test build, and its config view. */
public class DebugIconTest extends GameTestBase {
	@Before
	public void startSdk() throws Exception {
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(CloudConfigManager.class, "instance");
		// Both are static, so a window manager kept from an earlier test would hold that test's
		// windows.
		reset(DebugManager.class, "sInstance");
		reset(DebugManager.class, "windowManager");
		launchAtPlatform();
		AppContext.getInstance().onCreate(activity);
	}

	private <T extends View> T shown(Class<T> type) {
		WindowManager windows = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
			if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
		}
		return null;
	}

	private FloatIcon showIcon() {
		DebugManager.getInstance().showIcon(activity);
		// The icon appears only after some main-looper time; three seconds covers it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shown(FloatIcon.class);
	}

	private static void tap(View panel, String id) {
		panel.findViewById(ResourceUtils.getViewId(id)).performClick();
	}

	private static String text(View panel, String id) {
		return ((TextView) panel.findViewById(ResourceUtils.getViewId(id))).getText().toString();
	}

	/** The host the next request goes to, seen as the proxy setting of this machine sees it. */
	private static String nextRequestHost() throws Exception {
		String port = System.getProperty("https.proxyPort");
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Without a request the accept fails after five seconds instead of hanging the test.
			proxy.setSoTimeout(5000);
			// The SDK's next HTTPS call goes through this socket; its first line is the CONNECT
			// naming the host and port it was aimed at.
			System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
			CloudSettingApi.pullCloudSettings(CloudSettingApi.PULL_CLOUD_SCENE_START);
			try (Socket call = proxy.accept()) {
				return new BufferedReader(new InputStreamReader(call.getInputStream(), StandardCharsets.UTF_8)).readLine();
			}
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	@Test
	public void theIconOpensTheConfigViewThatSwitchesTheDomainCopiesAndRemovesTheIcon() throws Exception {
		FloatIcon icon = showIcon();
		// A down and an up 90 ms apart and a few pixels off count as a tap, which opens the config
		// view.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 24, 22, 0));
		ConfigView config = shown(ConfigView.class);
		assertEquals(platform.domain(), text(config, "com_tencent_ysdk_debug_config_current_domain_text"));

		tap(config, "com_tencent_ysdk_debug_config_test_button");
		assertEquals("已切换至沙箱环境，重启应用生效", ShadowToast.getTextOfLatestToast());
		assertEquals("CONNECT ysdktest.qq.com:443 HTTP/1.1", nextRequestHost());
		tap(config, "com_tencent_ysdk_debug_config_formal_button");
		assertEquals("CONNECT ysdk.qq.com:443 HTTP/1.1", nextRequestHost());

		tap(config, "com_tencent_ysdk_debug_config_copy_button");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied.startsWith("pkgName: com.sytatro.game,appid: 1000000001,"));
		// The copied info is a single line, its fields split by commas.
		assertFalse(copied.contains("\n"));

		tap(config, "com_tencent_ysdk_debug_config_remove_icon");
		assertNull(shown(FloatIcon.class));
		tap(config, "com_tencent_ysdk_debug_config_close_button");
		assertNull(shown(ConfigView.class));
	}

	@Test
	public void theIconShowsAgainAfterItWasRemoved() throws Exception {
		showIcon();
		DebugManager.getInstance().hideIcon();
		// Hiding must leave the icon able to show again.
		assertTrue(showIcon() != null);
	}
}
