package com.sytatro.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches the start activity as the system would and reads what Lua was sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected AppActivity activity;

	@Before
	public void resetSingletons() throws Exception {
		reset(SDKManager.class, "instance");
		reset(GoodsBuyManager.class, "instance");
	}

	protected static void reset(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected AppActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	protected AppActivity launch(Intent intent) {
		activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		return activity;
	}

	/** Runs the main looper and the GL thread until both are idle. */
	protected void idle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			CountDownLatch done = new CountDownLatch(1);
			activity.runOnGLThread(done::countDown);
			done.await(5, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the main looper has run what another thread posts to it. */
	protected void awaitMain(CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			latch.await(10, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last JSON the Lua function was sent, or null. */
	protected static JSONObject lastLua(int handler) throws Exception {
		List<String> sent = Cocos2dxLuaJavaBridge.sentTo(handler);
		return sent.isEmpty() ? null : new JSONObject(sent.get(sent.size() - 1));
	}
}
