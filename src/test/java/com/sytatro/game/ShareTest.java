package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorviLor.sdk.SDKManager;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;

/** Share (Lua cmd 3, plug-in "commShareSDK"): the chooser, its extras, the result to Lua. */
public class ShareTest extends GameTestBase {

	/** A share app on the device that takes the given type. */
	private void installShareApp(String type) {
		// The chooser's inner intent must name this component, so share() can check it against
		// these two names.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.chat";
		info.activityInfo.name = "com.example.chat.ShareActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
	}

	/**
	 * Sends share command 3 for the given Lua handler, checks the chooser, and returns the intent
	 * the chooser wraps.
	 */
	private Intent share(int handler, String json) throws Exception {
		SDKManager.sendSDKComnd("{\"comndType\":3,\"sdkName\":\"commShareSDK\"," + json + "}", handler);
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("选择分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareActivity"), target.getComponent());
		return target;
	}

	/**
	 * The result reaches Lua on the next resume, so a pause and resume stand in for coming back
	 * from the chosen app.
	 */
	private void returnFromChooser() throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		idle();
	}

	@Test
	public void shareLinkSucceedsOnReturn() throws Exception {
		launch();
		installShareApp("text/plain");
		Intent target = share(3401, "\"shareType\":0,\"link\":\"https://game.example/room/12\"");
		assertEquals("https://game.example/room/12", target.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("链接分享", target.getStringExtra(Intent.EXTRA_SUBJECT));
		// Nothing is sent to Lua while the chooser is still open.
		assertNull(lastLua(3401));
		returnFromChooser();
		assertEquals(1, lastLua(3401).getInt("resultCode"));
		assertEquals(3, lastLua(3401).getInt("comndType"));
	}

	@Test
	public void shareImageGoesThroughTheFileProvider() throws Exception {
		launch();
		installShareApp("image/*");
		File picture = new File(activity.getFilesDir(), "shot.png");
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent target = share(3402, "\"shareType\":1,\"picPath\":\"" + picture.getAbsolutePath() + "\"");
		assertEquals("image/*", target.getType());
		assertEquals("图片分享", target.getStringExtra(Intent.EXTRA_SUBJECT));
		// The picture is copied to share.jpg under the external "unknown" files dir and handed out
		// as a content URI, not as the given path.
		assertEquals(Uri.parse("content://com.sytatro.game.fileprovider/unknown/share.jpg"),
				target.getParcelableExtra(Intent.EXTRA_STREAM));
		File shared = new File(activity.getExternalFilesDir("unknown"), "share.jpg");
		assertTrue(shared.length() > 0);
		returnFromChooser();
		assertEquals(1, lastLua(3402).getInt("resultCode"));
	}

	@Test
	public void anUnknownTypeSharesTheLink() throws Exception {
		launch();
		installShareApp("text/plain");
		// Any shareType other than 0 or 1 shares the link, and picPath is ignored.
		Intent target = share(3403, "\"shareType\":7,\"link\":\"https://game.example/a\",\"picPath\":\"x.png\"");
		assertEquals("https://game.example/a", target.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noActivityForTheChooserFailsToLua() throws Exception {
		launch();
		installShareApp("text/plain");
		// With activity checks on, starting the chooser throws, because nothing resolves
		// ACTION_CHOOSER here.
		shadowOf(activity.getApplication()).checkActivities(true);
		SDKManager.sendSDKComnd("{\"comndType\":3,\"sdkName\":\"commShareSDK\",\"shareType\":0,\"link\":\"l\"}", 3404);
		idle();
		// A chooser that cannot start reports resultCode 3 at once.
		assertEquals(3, lastLua(3404).getInt("resultCode"));
		returnFromChooser();
		// The later resume must not send a second result: exactly one message reaches the handler.
		assertEquals(1, Cocos2dxLuaJavaBridge.sentTo(3404).size());
	}
}
