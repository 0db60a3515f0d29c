package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.tools.MakeHeadImgTools;
import com.lorviLor.sdk.tools.UtilTools;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void launchFromViewUriHandsItsQueryToLua() throws Exception {
		// Each query pair of the VIEW URI becomes a key in the start data JSON.
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sytatrogame://open?room=12&from=share")));
		JSONObject data = new JSONObject(UtilTools.getStartData());
		assertEquals("12", data.getString("room"));
		assertEquals("share", data.getString("from"));
		assertFalse(activity.getGLSurfaceView().isMultipleTouchEnabled());
		assertTrue(SDKManager.getInstance().getSDKObj(MakeHeadImgTools.SDK_NAME).bisInit);
		assertNotNull(SDKManager.getInstance().getMainApplication());
		// Clearing with "" leaves the start data empty, so a later read does not replay the
		// launch.
		UtilTools.clearStartData("");
		assertEquals("", UtilTools.getStartData());
	}

	@Test
	public void launchFromShortcutHandsItsMessageToLua() throws Exception {
		// A shortcut launch carries its message as an extra and is marked with dataType
		// "shortcut".
		launch(new Intent(Intent.ACTION_VIEW).putExtra("shortcutMsg", "room:7"));
		JSONObject data = new JSONObject(UtilTools.getStartData());
		assertEquals("shortcut", data.getString("dataType"));
		assertEquals("room:7", data.getString("shortcutMsg"));
	}

	@Test
	public void soundStopsAndResumesOnTheGlThread() throws Exception {
		launch();
		Cocos2dxHelper.setBackgroundMusicVolume(0.6f);
		SDKManager.getInstance().stopAllSound();
		// Stop and resume are posted to the GL thread; idle runs them before the volume is read.
		idle();
		assertEquals(0f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);
		assertTrue(Cocos2dxHelper.isEffectsStopped());
		SDKManager.getInstance().resumeAllSound();
		idle();
		assertEquals(0.6f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);
		assertFalse(Cocos2dxHelper.isEffectsStopped());
	}

	@Test
	public void eachResumeLeavesNoTimerThreadBehind() throws Exception {
		launch();
		// Gives timers started by the launch time to appear, so the baseline count already
		// includes them.
		Thread.sleep(500);
		long before = timerThreads();
		for (int i = 0; i < 3; i++) {
			controller.pause().resume();
		}
		// Waits up to 3 s (300 × 10 ms) for cancelled timers to end their threads.
		for (int i = 0; i < 300 && timerThreads() > before; i++) {
			Thread.sleep(10);
		}
		assertTrue(timerThreads() <= before);
	}

	private static long timerThreads() {
		// java.util.Timer names its threads "Timer-" plus a number by default.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}
}
