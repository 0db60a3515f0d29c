package com.sytatro.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import loopback.PlatformServer;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the start activity as the system would and reads what Lua was sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;
	/** The platform server stand-in of a test that starts one, stopped after the test. */
	protected PlatformServer platform;

	@Before
	public void resetSingletons() throws Exception {
		renew(SDKManager.class);
		// Each test gets its own managers, never null ones.
		renew(GoodsBuyManager.class);
		// FileProvider keeps the roots it found, and each test has other app folders
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** Stops the platform server stand-in, then lets the platform SDK's requests still running end here, not in the next test. */
	@After
	public void drainRequests() throws Exception {
		if (platform != null) {
			platform.stop();
		}
		// The platform SDK's request pool, read by reflection.
		Field pool = TaskExecutor.class.getDeclaredField("pool");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(TaskExecutor.getInstance());
		// Waits at most 1500 × 10 ms = 15 s for running requests to end.
		for (int i = 0; i < 1500 && requests.getActiveCount() > 0; i++) {
			Thread.sleep(10);
		}
		// Then runs what they posted to the main looper, within this test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The field must be static; a later access then builds a new instance.
	 */
	protected static void reset(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** A new singleton, never none: a thread of an earlier test asking for it then can't make its own over the test's. */
	protected static void renew(Class<?> owner) throws Exception {
		// Needs a no-argument constructor and a static field named "instance".
		Constructor<?> make = owner.getDeclaredConstructor();
		make.setAccessible(true);
		Field field = owner.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, make.newInstance());
	}

	/** Points the platform SDK at that domain, as its debug config view saves it. */
	protected static void pointSdkAt(String domain) {
		// commit writes at once, so a launch right after sees the domain.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
				.putString("key_debug_http_domain", domain).commit();
	}

	/** Launches the game, then points the platform SDK at a new platform server stand-in. */
	protected void launchAtPlatform() throws IOException {
		// Unlike pointing before launch, the launch itself still uses the earlier domain.
		platform = new PlatformServer();
		launch();
		pointSdkAt(platform.domain());
	}

	protected AppActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	protected AppActivity launch(Intent intent) {
		// the device's folder of the app's native libraries: where the build puts the engine's stand-in
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
		controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper and the GL thread until both are idle. */
	protected void idle() throws InterruptedException {
		// Three rounds, as work on either thread can post more to the other.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Before a launch there is no GL thread, only the main looper.
			if (activity == null) continue;
			CountDownLatch done = new CountDownLatch(1);
			activity.runOnGLThread(done::countDown);
			// Waits up to 5 s for the GL thread to reach this marker, so what was queued before it
			// has run.
			done.await(5, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the loopers until what another thread posts makes the condition true (at most about 5 s). */
	protected void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Returns without failing if the condition never holds; callers assert after.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Plays on, 5 s a step, until the server counted this many seconds. Each frame drawn moves the
	 * clock a frame on, so the play-time task's first report, due at once, is made before the first
	 * step: a window that a late answer shows in that step can't delay it and put every report a
	 * frame behind the steps.
	 */
	protected void playUntil(int seconds) throws Exception {
		AntiAddictionApi api = AntiAddictionApi.getInstance();
		idle();
		// From 0 with 12 seconds asked: steps at 5 and 10, none at 15.
		for (int counted = api.getGameDuration() + 5; counted <= seconds; counted += 5) {
			final int expected = counted;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// Each step waits until the count is exactly that step's seconds.
			idleUntil(() -> api.getGameDuration() == expected);
		}
	}

	/** The last JSON the Lua function was sent, or null. */
	protected static JSONObject lastLua(int handler) throws Exception {
		List<String> sent = Cocos2dxLuaJavaBridge.sentTo(handler);
		return sent.isEmpty() ? null : new JSONObject(sent.get(sent.size() - 1));
	}
}
