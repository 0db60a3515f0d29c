package com.tencent.ysdk.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytatro.game.GameTestBase;

import org.junit.Test;

/** The sensitive-permission switch as the game calls it through the facade. */
public class SensitiveSwitchTest extends GameTestBase {

	@Test
	public void allowingStartsTheBrowserCoreAndRefusingDoesNot() throws Exception {
		launch();
		// Cleared first, so only the calls below can set the flag.
		YSDKApi.tbsReady = false;
		YSDKApi.setSensitivePermissionSwitchStatus(false);
		idle();
		// Refusing leaves the flag false. Allowing sets it later on the looper, hence idleUntil.
		assertFalse(YSDKApi.tbsReady);
		YSDKApi.setSensitivePermissionSwitchStatus(true);
		idleUntil(() -> YSDKApi.tbsReady);
		assertTrue(YSDKApi.tbsReady);
	}
}
