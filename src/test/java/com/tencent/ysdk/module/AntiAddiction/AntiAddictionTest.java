package com.tencent.ysdk.module.AntiAddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.AntiAddiction.impl.data.InstructionModel;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.AntiAddiction.model.CertificationRect;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.h5game.H5GameWebViewClient;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loopback.PlatformServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Anti-addiction's jobs through AntiAddictionApi, for users logged in through UserApi. */
public class AntiAddictionTest extends GameTestBase {
	private final AntiAddictionApi api = AntiAddictionApi.getInstance();
	private final Game game = new Game();

	/** The game's listeners: what the SDK told it. */
	private static class Game implements UserListener, AntiAddictListener, AntiRegisterWindowCloseListener {
		final List<UserLoginRet> logins = new ArrayList<>();
		final List<AntiAddictRet> timeLimits = new ArrayList<>();
		int windowsClosed;
		CertificationRect certification;

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			logins.add(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
		}

		@Override
		public void onLoginLimitNotify(AntiAddictRet ret) {
		}

		@Override
		public void onTimeLimitNotify(AntiAddictRet ret) {
			timeLimits.add(ret);
		}

		@Override
		public void onWindowClose() {
			windowsClosed++;
		}
	}

	@Before
	public void startSdk() throws Exception {
		reset(CloudConfigManager.class, "instance");
		launchAtPlatform();
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		AppContext.getInstance().onCreate(activity);
		UserApi.getInstance().setUserListener(game);
		api.setAntiAddictListener(game);
		api.setRegisterWindowCloseListener(game);
	}

	/**
	 * Waits for a login notification beyond those already recorded, then returns the newest one.
	 */
	private UserLoginRet login(ePlatform platform) throws Exception {
		int before = game.logins.size();
		UserApi.getInstance().login(platform);
		idleUntil(() -> game.logins.size() > before);
		return game.logins.get(game.logins.size() - 1);
	}

	/**
	 * The shown page is the first child of the latest dialog's content view, and that dialog must
	 * be open.
	 */
	private static WebView shownPage() {
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		return (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void playTimeIsJudgedEvery5sAndPastTheLimitTheGameIsTold() throws Exception {
		UserLoginRet user = login(ePlatform.QQ);
		assertTrue(api.setGameStart());
		// At 55 s nothing is limited yet. judgeTiming sends 5 s steps with factType 12 and
		// visitor_switch 0 for a logged-in user.
		playUntil(55);
		assertEquals(55, api.getGameDuration());
		assertTrue(game.timeLimits.isEmpty());
		Map<String, String> sent = platform.received("/hope/judgeTiming");
		assertEquals("12", sent.get("factType"));
		assertEquals("5", sent.get("duration"));
		assertEquals("0", sent.get("visitor_switch"));
		assertEquals(user.open_id, sent.get("openid"));

		// At 60 s the first tip arrives. At END_LIMIT a logout instruction follows.
		playUntil(60);
		assertEquals(1, game.timeLimits.size());
		AntiAddictRet tip = game.timeLimits.get(0);
		assertEquals(AntiAddictRet.TYPE_TIPS, tip.type);
		assertEquals("健康游戏提示", tip.title);
		assertEquals("您已游戏60秒", tip.content);
		assertEquals("", tip.url);
		playUntil(PlatformServer.END_LIMIT);
		assertEquals(2, game.timeLimits.size());
		assertEquals(AntiAddictRet.TYPE_LOGOUT, game.timeLimits.get(1).type);

		Map<String, String> last = platform.received("/hope/judgeTiming");
		// After the game ends, 30 s of looper time plus a real sleep bring no new judgeTiming
		// request. The same map is returned and the duration stays at END_LIMIT.
		assertTrue(api.setGameEnd());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Thread.sleep(300);
		idle();
		assertSame(last, platform.received("/hope/judgeTiming"));
		assertEquals(PlatformServer.END_LIMIT, api.getGameDuration());
	}

	@Test
	public void anExecutedInstructionIsReported() throws Exception {
		UserLoginRet user = login(ePlatform.QQ);
		AntiAddictRet ret = new AntiAddictRet(new InstructionModel(new JSONObject("{\"type\":1,\"ruleName\":\"xg_work_tip\"}")), "trace-7");
		// execTime is sent as the given milliseconds, unchanged.
		api.reportExecuteInstruction(ret, 1700000000123L);
		idleUntil(() -> platform.received("/hope/reportExecute") != null);
		Map<String, String> sent = platform.received("/hope/reportExecute");
		assertEquals("xg_work_tip", sent.get("ruleName"));
		assertEquals("trace-7", sent.get("instrTraceId"));
		assertEquals("1700000000123", sent.get("execTime"));
		assertEquals(user.open_id, sent.get("openid"));
	}

	@Test
	public void certificationIsQueriedForTheLoggedInUser() throws Exception {
		login(ePlatform.QQ);
		api.queryCertification(rect -> game.certification = rect);
		idleUntil(() -> game.certification != null);
		assertEquals(0, game.certification.getErrorCode());
		assertEquals(1, game.certification.isRealName());
		assertEquals(1, game.certification.getAdultType());
	}

	@Test
	public void withoutALoginThereIsNoTimingAndTheServerRefusesTheCertificationQuery() throws Exception {
		// Without a login, start and end return false. The certification query is still sent, and
		// the server answers 1002 with isRealName -1.
		assertFalse(api.setGameStart());
		assertFalse(api.setGameEnd());
		api.queryCertification(rect -> game.certification = rect);
		idleUntil(() -> game.certification != null);
		assertEquals(1002, game.certification.getErrorCode());
		assertEquals("user not logged in", game.certification.getMsg());
		assertEquals(-1, game.certification.isRealName());
	}

	@Test
	public void aGuestLoginIsJudgedAndGoesOnAsAVisitor() throws Exception {
		// A guest login succeeds with flag 0 and enters the visitor state. The visitor page shows
		// remain=60.
		UserLoginRet guest = login(ePlatform.Guest);
		assertEquals(0, guest.flag);
		assertFalse(platform.received("/hope/judgeLogin").get("userKey").isEmpty());
		assertTrue(api.isVisitorState());
		assertEquals(platform.domain() + "/hope/visitor?remain=60", shadowOf(shownPage()).getLastLoadedUrl());

		assertTrue(api.setGameStart());
		playUntil(5);
		// Visitor timing is sent with visitor_switch 1 and the guest's openid.
		assertEquals("1", platform.received("/hope/judgeTiming").get("visitor_switch"));
		assertEquals(guest.open_id, platform.received("/hope/judgeTiming").get("openid"));
	}

	@Test
	public void aVisitorPastThePlayLimitRegistersThroughTheRealNameWindowThenLogsIn() throws Exception {
		login(ePlatform.Guest);
		api.setGameStart();
		// Past PLAY_LIMIT, a visitor gets an OPEN_URL instruction pointing at the real-name page.
		playUntil(PlatformServer.PLAY_LIMIT);
		AntiAddictRet register = game.timeLimits.get(0);
		assertEquals(AntiAddictRet.TYPE_OPEN_URL, register.type);
		assertTrue(register.url.startsWith(platform.domain() + "/hope/realName?userKey="));
		api.setGameEnd();

		// The next guest login is refused with flag 3103 and reopens the same page. That execution
		// is reported, and this login was sent with requestType 0.
		UserLoginRet refused = login(ePlatform.Guest);
		assertEquals(3103, refused.flag);
		WebView page = shownPage();
		assertEquals(register.url, shadowOf(page).getLastLoadedUrl());
		idleUntil(() -> platform.received("/hope/reportExecute") != null);
		assertEquals(AntiAddictRet.RULE_REGISTER_REAL_NAME, platform.received("/hope/reportExecute").get("ruleName"));
		assertEquals("0", platform.received("/auth/guest_login").get("requestType"));

		// the player registers on the page, which then asks the bridge for the login
		new URL(register.url).openStream().close();
		assertTrue(((H5GameWebViewClient) shadowOf(page).getWebViewClient()).shouldOverrideUrlLoading(page, "jsb://login"));
		idleUntil(() -> game.logins.size() == 3);
		assertEquals(0, game.logins.get(2).flag);
		assertEquals("1", platform.received("/auth/guest_login").get("requestType"));
		assertEquals(1, game.windowsClosed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(api.isVisitorState());
	}
}
