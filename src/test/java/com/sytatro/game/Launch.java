package com.sytatro.game;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lorviLor.sdk.SDKManager;

import loopback.PlatformServer;
import org.junit.Test;

/**
 * The start under Robolectric, not a test: launches the start activity with the stand-ins running
 * and prints what it shows (README: the start command).
 */
public class Launch extends GameTestBase {

	@Test
	public void start() throws Exception {
		// A local server, not the field, so the base class won't stop it; it is stopped at the end
		// here.
		PlatformServer platform = new PlatformServer();
		pointSdkAt(platform.domain());
		launch(new Intent(Intent.ACTION_MAIN));
		idle();
		System.out.println("platform server stand-in at " + platform.domain());
		System.out.println("started " + activity.getComponentName().flattenToShortString());
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("plug-ins registered: " + SDKManager.getInstance().getSdks_map().keySet());
		platform.stop();
	}

	/**
	 * Prints the view tree, two spaces deeper per level, marking views that aren't visible.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
