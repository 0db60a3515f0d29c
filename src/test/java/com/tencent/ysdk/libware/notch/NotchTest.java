package com.tencent.ysdk.libware.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.libware.notch.vendor.HuaweiNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.VivoNotchProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class NotchTest extends GameTestBase {

	@Test
	public void huaweiRomReportsItsNotchCentredAtTheTop() {
		launch();
		ShadowBuild.setManufacturer("HUAWEI");
		// The property "200,80" is read as a 200-wide, 80-high notch centred at the top. For a
		// 1080-pixel screen that gives left 440 and right 640. The finally block clears it for
		// other tests.
		System.setProperty("huawei.notch", "200,80");
		try {
			NotchProvider provider = NotchProviderFactory.getProvider();
			assertTrue(provider instanceof HuaweiNotchProvider);
			NotchInfo info = provider.getNotchInfo(activity);
			assertTrue(info.getHasNotch());
			int width = activity.getResources().getDisplayMetrics().widthPixels;
			assertEquals(new Rect((width - 200) / 2, 0, (width - 200) / 2 + 200, 80), info.getRect());
		} finally {
			System.clearProperty("huawei.notch");
		}
	}

	@Test
	public void vendorRomWithoutItsNotchApiReportsNoNotch() {
		launch();
		// A vivo ROM without its notch API reports no notch rather than failing.
		ShadowBuild.setManufacturer("vivo");
		NotchProvider provider = NotchProviderFactory.getProvider();
		assertTrue(provider instanceof VivoNotchProvider);
		assertFalse(provider.getNotchInfo(activity).getHasNotch());
	}
}
