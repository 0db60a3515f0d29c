package com.tencent.ysdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.game.GameTestBase;
import com.sytatro.game.R;
import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.libware.crypto.HashUtil;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.ad.AdManager;
import com.tencent.ysdk.module.ad.ImageLoader;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.view2.IconStorage;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.module.msgbox.impl.request.PushRequest.PushScene;
import com.tencent.ysdk.module.msgbox.impl.request.PushResult;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.UserModule;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loopback.PlatformServer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The splash ad, the message box and the floating icon, after a login through UserApi. */
public class ViewsTest extends GameTestBase {
	@Before
	public void startSdk() throws Exception {
		platform = new PlatformServer();
		launch();
		// the SDK as this test starts it, not as the start did
		for (Class<?> owner : new Class<?>[] {CloudConfigManager.class, AppContext.class, ModuleManager.class,
				AdManager.class, IconManager.class}) {
			// Every singleton is dropped so the SDK each test starts is built afresh, not the one
			// left by launch() or by an earlier test.
			reset(owner, "instance");
		}
		// the SDK's modules of earlier tests and of the start still listen for logins; the stats seen are this test's
		((List<?>) field(UserModule.class, "innerLoginListeners")).clear();
		((Map<?, ?>) field(UserAction.class, "lastEvents")).clear();
		pointSdkAt(platform.domain());
	}

	/** Starts the SDK as the game does: it loads the ad, which then listens for logins too. */
	private void start() throws Exception {
		AppContext.getInstance().onCreate(activity);
		// The count of four includes the ad's own listener, added once it loads; a login before
		// that would bring no splash ad.
		idleUntil(() -> innerListeners() == 4);
	}

	/**
	 * Reads a static field, so it takes no instance; any reflection failure fails the test rather
	 * than being passed on.
	 */
	private static Object field(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int innerListeners() {
		return ((List<?>) field(UserModule.class, "innerLoginListeners")).size();
	}

	private String login(ePlatform platform) throws Exception {
		UserApi.getInstance().login(platform);
		// A second login on the same platform finds the record already matching, so idle() first
		// runs what this login queued.
		idle();
		idleUntil(() -> UserApi.getInstance().getLoginRecord().platform == platform.val());
		return UserApi.getInstance().getLoginRecord().open_id;
	}

	private List<View> windows() {
		ShadowWindowManagerImpl manager = Shadow.extract(activity.getWindowManager());
		return manager.getViews();
	}

	/** The view of that id in the windows the SDK added, null if none shows it. */
	private View shown(int id) {
		for (View window : windows()) {
			View view = window.findViewById(id);
			// The activity's own decor view is skipped; only windows the SDK added count as shown.
			if (view != null && window != activity.getWindow().getDecorView()) {
				return view;
			}
		}
		return null;
	}

	private View await(int id) throws Exception {
		idleUntil(() -> shown(id) != null);
		return shown(id);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theSplashAdShowsAfterLoginWithItsPictureItsPageAndItsSkip() throws Exception {
		start();
		login(ePlatform.QQ);
		ImageView picture = (ImageView) await(R.id.com_tencent_ysdk_ad_imageView);
		// The picture arrives after its view is shown, so the wait is for the drawable itself.
		idleUntil(() -> picture.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals("1000000001", platform.received("/ad/getadinfo").get("openappid"));

		shown(R.id.com_tencent_ysdk_ad_jumpover).performClick();
		assertNull(shown(R.id.com_tencent_ysdk_ad_imageView));
		assertNotNull(UserAction.last("YSDK_AD_SKIP_AD"));

		// Each login brings the splash ad again, so the click case gets a fresh one.
		login(ePlatform.QQ);
		await(R.id.com_tencent_ysdk_ad_imageView).performClick();
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(platform.domain() + "/page/ad?openappid=1000000001", page.getDataString());
		assertNull(shown(R.id.com_tencent_ysdk_ad_imageView));
		assertEquals("0", UserAction.last("YSDK_AD_CLICK_AD").get("code"));
	}

	@Test
	public void anAdOutsideItsWindowIsOnlyCached() throws Exception {
		long now = System.currentTimeMillis();
		// The ad's window opens one hour from now and closes two hours from now, so at login it is
		// outside it.
		platform.scheduleAd(now + 3600000, now + 7200000);
		start();
		login(ePlatform.QQ);
		idleUntil(() -> UserAction.last("YSDK_AD_CACHE_AD") != null);
		assertNotNull(UserAction.last("YSDK_AD_CACHE_AD"));
		assertNull(shown(R.id.com_tencent_ysdk_ad_imageView));
	}

	/** What the loader told of that picture, told once: "ok" or "failed". */
	private String loadPicture(String url) throws Exception {
		List<String> told = new ArrayList<>();
		ImageLoader.load(url, new ImageView(activity), new ImageLoader.ImageLoadCallback() {
			@Override
			public void onSuccess() {
				told.add("ok");
			}

			@Override
			public void onFailure() {
				told.add("failed");
			}
		});
		// The idle after the first callback lets a second callback land, so the size check catches
		// a double report.
		idleUntil(() -> !told.isEmpty());
		idle();
		assertEquals(1, told.size());
		return told.get(0);
	}

	@Test
	public void anImageThatCantLoadIsToldOnce() throws Exception {
		// before the SDK has its context the load itself throws
		assertEquals("failed", loadPicture(platform.domain() + "/img/not-a-colour.png"));
	}

	@Test
	public void aPictureCutOffInTheCacheIsFetchedAgain() throws Exception {
		// as on a device, what isn't a picture decodes to nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		start();
		String url = platform.domain() + "/img/2196f3.png";
		// the file a download leaves when the process dies in it
		assertTrue(new File(activity.getCacheDir(), HashUtil.hash(url)).createNewFile());
		assertEquals("failed", loadPicture(url));
		assertEquals("ok", loadPicture(url));
	}

	@Test
	public void payDataIsReadAlsoWithoutMessages() throws Exception {
		PushResult result = new PushResult();
		// "data" is null while "pay_data" is filled; the pay fields must still be parsed.
		result.parseResponse(0, new JsonResponse("{\"ret\":0,\"data\":null,\"pay_data\":{\"pay_enable\":\"0\",\"message_id\":\"pay-1\"}}"));
		assertFalse(result.payEnabled);
		assertEquals("pay-1", result.payMessage.getMessageId());
	}

	@Test
	public void thePushMessageOfTheLoginPopsUpOnceAndItsButtonOpensItsPage() throws Exception {
		start();
		String openId = login(ePlatform.QQ);
		TextView title = (TextView) await(R.id.com_tencent_ysdk_icon_forcepop_title);
		assertEquals("欢迎回来", title.getText().toString());
		assertEquals("login", platform.received("/msg/msg_push").get("scene"));
		shown(R.id.com_tencent_ysdk_icon_forcepop_button).performClick();
		assertEquals(platform.domain() + "/page/msg?id=login-" + openId, nextStarted().getDataString());
		assertNull(shown(R.id.com_tencent_ysdk_icon_forcepop_title));
		assertEquals("2", UserAction.last("YSDK_MsgBox_POP_CLICK").get("click_type"));

		// a message shown is not pushed again
		login(ePlatform.QQ);
		// The second push carries the shown message's id in msg_list; the pause gives its reply
		// time to come back, so a pop-up it brought would be on screen.
		idleUntil(() -> platform.received("/msg/msg_push").get("msg_list").contains("login-"));
		Thread.sleep(300);
		idle();
		assertNull(shown(R.id.com_tencent_ysdk_icon_forcepop_title));
	}

	@Test
	public void afterAFailedPayThePopUpClosesByItsCrossByBackAndByATapOutside() throws Exception {
		start();
		login(ePlatform.QQ);
		await(R.id.com_tencent_ysdk_icon_forcepop_xx).performClick();
		MsgBoxModule msgBox = (MsgBoxModule) ModuleManager.getInstance().getModule("msgBox");

		msgBox.requestPush(PushScene.afterpayFailed, "-1");
		TextView text = (TextView) await(R.id.com_tencent_ysdk_icon_forcepop_content);
		assertTrue(text.getText().toString().contains("错误码 -1"));
		assertEquals("afterpayFailed", platform.received("/msg/msg_push").get("scene"));
		// click_type as asserted here: 1 the cross, 2 the button, 3 a tap outside the card, 4
		// back.
		shown(R.id.com_tencent_ysdk_icon_forcepop_xx).performClick();
		assertNull(shown(R.id.com_tencent_ysdk_icon_forcepop_content));
		assertEquals("1", UserAction.last("YSDK_MsgBox_POP_CLICK").get("click_type"));

		msgBox.requestPush(PushScene.afterpayFailed, "1001");
		View pop = await(R.id.com_tencent_ysdk_icon_forcepop_content).getRootView();
		assertTrue(pop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(shown(R.id.com_tencent_ysdk_icon_forcepop_content));
		assertEquals("4", UserAction.last("YSDK_MsgBox_POP_CLICK").get("click_type"));

		msgBox.requestPush(PushScene.afterpayFailed, "1002");
		View card = await(R.id.com_tencent_ysdk_icon_forcepop_layout);
		// A tap on the card itself keeps the pop-up; its grandparent is the backdrop, whose tap
		// closes it.
		card.performClick();
		assertNotNull(shown(R.id.com_tencent_ysdk_icon_forcepop_layout));
		((View) card.getParent().getParent()).performClick();
		assertNull(shown(R.id.com_tencent_ysdk_icon_forcepop_layout));
		assertEquals("3", UserAction.last("YSDK_MsgBox_POP_CLICK").get("click_type"));
	}

	/** The tips view's layout has a hidden (empty) name here, so a tips message can't show. */
	@Test
	public void tipsAfterAPayCantShowWithoutTheirLayout() throws Exception {
		start();
		login(ePlatform.QQ);
		await(R.id.com_tencent_ysdk_icon_forcepop_xx).performClick();
		// the splash ad and the icon come after the login on their own time
		await(R.id.com_tencent_ysdk_ad_imageView);
		await(R.id.com_tencent_ysdk_icon_icon);
		// Counted once the ad and the icon are up, so a window that failed to open is the only
		// possible change.
		int windows = windows().size();
		((MsgBoxModule) ModuleManager.getInstance().getModule("msgBox")).requestPush(PushScene.afterpay, "");
		idleUntil(() -> UserAction.last("YSDK_Exception") != null);
		assertEquals("afterpay", platform.received("/msg/msg_push").get("scene"));
		assertTrue(UserAction.last("YSDK_Exception").get("stack").contains("NotFoundException"));
		assertEquals(windows, windows().size());
	}

	/**
	 * The touch point inside the icon, kept apart from the screen point the drag goes by.
	 */
	private static final int DOWN_X = 10;
	private static final int DOWN_Y = 10;

	/** A touch on the icon at that screen point, held DOWN_X, DOWN_Y inside it. */
	private static void touch(View icon, int action, float rawX, float rawY) {
		// obtain sets both the raw and the local position to the screen point; setLocation then
		// moves only the local one.
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.setLocation(DOWN_X, DOWN_Y);
		icon.dispatchTouchEvent(event);
	}

	private View icon() {
		return (View) shown(R.id.com_tencent_ysdk_icon_icon_layout).getParent();
	}

	private static WindowManager.LayoutParams place(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	/** A tap on the icon; the icon takes the next touch a second later. */
	private void tapIcon() throws Exception {
		touch(icon(), MotionEvent.ACTION_DOWN, 30, 100);
		touch(icon(), MotionEvent.ACTION_UP, 30, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags the icon and drops it; gives the height it was dragged to. */
	private int drag(float fromX, float fromY, float toX, float toY) throws Exception {
		touch(icon(), MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(icon(), MotionEvent.ACTION_MOVE, toX, toY);
		// Read before the drop, since dropping docks the icon and may move it.
		int draggedY = place(icon()).y;
		touch(icon(), MotionEvent.ACTION_UP, toX, toY);
		return draggedY;
	}

	private View menuRow(String word) {
		for (View window : windows()) {
			List<View> found = new ArrayList<>();
			// findViewsWithText takes an ArrayList; the double cast only satisfies the compiler.
			window.findViewsWithText((ArrayList<View>) (List<?>) found, word, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty() && window != activity.getWindow().getDecorView()) {
				// The text's grandparent is the whole menu row that takes the click.
				return (View) found.get(0).getParent().getParent();
			}
		}
		return null;
	}

	@Test
	public void theIconIsDraggedDockedAndTuckedAndItsMenuComesFromTheServer() throws Exception {
		start();
		String openId = login(ePlatform.QQ);
		await(R.id.com_tencent_ysdk_icon_icon);
		assertEquals("2", platform.received("/icon/myapp_game_assist_menu").get("icon_version"));

		tapIcon();
		View gift = menuRow("礼包");
		assertNotNull(menuRow("论坛"));
		assertNotNull(menuRow("关闭悬浮窗"));
		ImageView giftIcon = gift.findViewById(R.id.com_tencent_ysdk_icon_item_icon);
		idleUntil(() -> giftIcon.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) giftIcon.getDrawable()).getBitmap().getWidth());
		gift.performClick();
		assertTrue(nextStarted().getDataString().endsWith("/page/menu?openappid=1000000001&item=gift"));
		assertNull(menuRow("礼包"));

		// dropped on the right half near the right edge: docked right at the height dragged to, kept for this player, then tucked half away
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int iconWidth = shown(R.id.com_tencent_ysdk_icon_icon).getLayoutParams().width;
		// The drop is 20 px short of the right edge. With a width of 480 and an icon 100 wide it
		// docks at x 380, then tucks to 430.
		int draggedY = drag(30, 100, width - 20, 200);
		assertEquals(width - iconWidth, place(icon()).x);
		assertEquals(draggedY, place(icon()).y);
		assertEquals(width - iconWidth, IconStorage.getViewX(openId));
		// A second after the drop the icon tucks half its width past the edge.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(width - iconWidth / 2, place(icon()).x);
		// a touch brings it back
		touch(icon(), MotionEvent.ACTION_DOWN, width - 10, 200);
		// The icon comes back on the down event alone, before any up.
		assertEquals(width - iconWidth, place(icon()).x);
	}

	/** Closes the icon through its menu; true when the close view asked first. */
	private boolean closeIcon(boolean noMoreTips) throws Exception {
		await(R.id.com_tencent_ysdk_icon_icon);
		tapIcon();
		menuRow("关闭悬浮窗").performClick();
		View still = shown(R.id.com_tencent_ysdk_icon_close_still_close);
		if (still != null) {
			CheckBox box = (CheckBox) shown(R.id.com_tencent_ysdk_icon_close_no_more_tips);
			// The no-more-tips box shows only on the close that offers it; it stays invisible on
			// the others.
			assertEquals(noMoreTips ? View.VISIBLE : View.INVISIBLE, box.getVisibility());
			box.setChecked(noMoreTips);
			still.performClick();
			assertNull(shown(R.id.com_tencent_ysdk_icon_close_still_close));
		}
		assertNull(shown(R.id.com_tencent_ysdk_icon_icon));
		return still != null;
	}

	@Test
	public void closingTheIconAsksUntilThePlayerWantsNoMoreTips() throws Exception {
		start();
		String player = login(ePlatform.QQ);
		// Each of the first four closes asks and counts one; a new login brings the icon back.
		for (int closed = 0; closed < 4; closed++) {
			assertTrue(closeIcon(false));
			assertEquals(closed + 1, IconStorage.getCloseCount(player));
			login(ePlatform.QQ);
		}
		// the fifth time it offers no more tips
		assertTrue(closeIcon(true));
		assertEquals(1, IconStorage.getCloseNoMoreTips(player));
		login(ePlatform.QQ);
		// Once no more tips is chosen, this player's next close goes through without asking.
		assertFalse(closeIcon(false));

		// another player is still asked
		String guest = login(ePlatform.Guest);
		assertFalse(guest.equals(player));
		assertTrue(closeIcon(false));
	}

	@Test
	public void withNotchSupportTheIconKeepsClearOfTheNotch() throws Exception {
		ShadowBuild.setManufacturer("HUAWEI");
		// Cleared in finally, so later tests run without this notch.
		System.setProperty("huawei.notch", "200,80");
		try {
			start();
			login(ePlatform.QQ);
			await(R.id.com_tencent_ysdk_icon_icon);
			IconManager.getInstance().setNotchSupport(true);
			// With notch support the drag toward y 20 stops at 80.
			drag(30, 100, 30, 20);
			assertEquals(80, place(icon()).y);

			IconManager.getInstance().setNotchSupport(false);
			// The icon takes the next touch only a second after the last.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			drag(30, 100, 30, 20);
			assertTrue(place(icon()).y < 80);
		} finally {
			System.clearProperty("huawei.notch");
		}
	}
}
