package com.brivelor.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorviLor.sdk.SDKManager;
import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.sandbox.SandboxPayState;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.UserModule;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginInfoActivity;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import billing.StoreApp;
import loopback.GameServer;
import loopback.PlatformServer;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The "ysdk" plug-in from the start, as Lua and the player use it, over the platform SDK. */
public class TencentSdkTest extends GameTestBase {
	/**
	 * Built after launch with the plug-in's web server MD5 as its key; requests signed with
	 * another key are refused.
	 */
	private GameServer game;
	private TencentSDK ysdk;

	@Before
	public void startGame() throws Exception {
		// The platform SDK keeps these singletons in static fields, so each test clears them and a
		// new launch builds fresh ones.
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(CloudConfigManager.class, "instance");
		reset(FreeLoginManager.class, "INSTANCE");
		// This static list outlives the user module instances; left full, listeners from an
		// earlier test's login would be called too.
		Field listeners = UserModule.class.getDeclaredField("innerLoginListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		// Static and kept across tests; cleared so no relation result from an earlier test is
		// seen.
		TencentSDK.relationRet = null;
		platform = new PlatformServer();
		// Pointed before launch, so the SDK already has this domain when the game starts it.
		pointSdkAt(platform.domain());
		launch();
		ysdk = (TencentSDK) SDKManager.getInstance().getSDKObj(TencentSDK.SDK_NAME);
		game = new GameServer(ysdk.getWebServerMd5());
	}

	@After
	public void stopServers() {
		// Ends any play time the anti-addiction module is counting, so it doesn't run on into the
		// next test.
		AntiAddictionApi.getInstance().setGameEnd();
		game.stop();
		// The store's paid flag is static; every test starts unpaid.
		StoreApp.setPaid(false);
	}

	/**
	 * Returns the last result Lua got, or null if none came within about 5 s.
	 */
	private JSONObject result(int handler) throws Exception {
		idleUntil(() -> !Cocos2dxLuaJavaBridge.sentTo(handler).isEmpty());
		return lastLua(handler);
	}

	/** Lua's login: the dialog, then the player's button. */
	private void askLogin(int handler) throws Exception {
		// Command 5 is login; the game server's /login answers it.
		SDKManager.sendSDKComnd("{\"comndType\":5,\"sdkName\":\"ysdk\",\"param\":{\"loginUrlPath\":\""
				+ game.url("/login") + "\"}}", handler);
		idle();
	}

	private JSONObject loginQQ(int handler) throws Exception {
		askLogin(handler);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
		return result(handler);
	}

	/**
	 * Takes started intents off the queue until one is for this class; intents passed over are
	 * lost, so order of calls matters.
	 */
	private static Intent started(String className) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) return intent;
		}
		throw new AssertionError("not started: " + className);
	}

	/** Runs what ends in the process's exit, with the exit turned into an exception. */
	private void untilExit(Runnable click) {
		// With this manager, System.exit throws instead of ending the JVM; the empty
		// checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			click.run();
			shadowOf(Looper.getMainLooper()).idle();
			// fail throws an AssertionError, not a SecurityException, so it is not caught below.
			fail("the game did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Always removed, so later tests can exit or set managers normally.
			System.setSecurityManager(null);
		}
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
	}

	@Test
	public void qqLoginFromTheDialogGivesLuaTheGameAccount() throws Exception {
		JSONObject result = loginQQ(1101);
		assertEquals(1, result.getInt("resultCode"));
		assertEquals(5, result.getInt("comndType"));
		// QQ logins (logintype 1) get a "g1_" account here; WeChat logins get "g2_".
		assertTrue(result.getString("userName").startsWith("g1_"));
		assertEquals("true", result.getJSONObject("param").getString("isNewUser"));
		JSONObject sent = game.received("/login");
		assertEquals("1", sent.getString("logintype"));
		assertEquals(ysdk.getAppid(), sent.getString("appid"));
		assertEquals(ysdk.getPay_openid(), sent.getString("openid"));
	}

	private JSONObject loginWeChat(int handler) throws Exception {
		// Adds the WeChat package, so the device appears to have WeChat installed.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		askLogin(handler);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wx).performClick();
		idle();
		// The SDK starts the declared entry activity; the test brings it up as the system would.
		Robolectric.buildActivity(WXEntryActivity.class, started("com.sytatro.game.wxapi.WXEntryActivity")).setup();
		// The entry activity then starts the game activity, which is handed to the running
		// instance as a new intent.
		controller.newIntent(started(com.sytatro.game.AppActivity.class.getName()));
		return result(handler);
	}

	@Test
	public void weChatLoginReturnsThroughTheDeclaredEntryActivity() throws Exception {
		JSONObject result = loginWeChat(1102);
		assertEquals(1, result.getInt("resultCode"));
		assertTrue(result.getString("userName").startsWith("g2_"));
		assertEquals(ysdk.getWx_appid(), game.received("/login").getString("appid"));
	}

	@Test
	public void closingTheDialogCancelsAndARefusingServerFails() throws Exception {
		askLogin(1103);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		// Result codes here: 1 success, 2 cancelled, 3 failed.
		assertEquals(2, result(1103).getInt("resultCode"));

		game.stop();
		// Its key no longer matches the plug-in's, so the login answer fails the check and shows
		// "bad sign".
		game = new GameServer("another key");
		JSONObject result = loginQQ(1104);
		assertEquals(3, result.getInt("resultCode"));
		assertEquals("bad sign", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCloudLoginWithoutAProfileFailsTheLuaLogin() throws Exception {
		askLogin(1105);
		// the cloud game's WeChat free login, which WeChat has no profile for
		Robolectric.buildActivity(FreeLoginInfoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ysdkfreelogin://com.sytatro.game/login?loginInfo="
				+ Uri.encode("{\"cloudUserID\":\"cg-user-5\",\"cloudToken\":\"cg-token-5\",\"isAutoLogin\":\"1\",\"loginPlatform\":\"2\"}")))).setup();
		// Runs on its own thread, as it can wait on the main looper that the test keeps running.
		new Thread(() -> YSDKApi.getLoginRecordWithAutoLogin(new UserLoginRet())).start();
		assertEquals(3, result(1105).getInt("resultCode"));
	}

	@Test
	public void aLoginRefusedForTheRealNameFailsTheLuaLogin() throws Exception {
		// a guest whose visitor time is used up must register under the real name
		YSDKApi.login(ePlatform.Guest);
		AntiAddictionApi api = AntiAddictionApi.getInstance();
		idleUntil(api::isVisitorState);
		api.setGameStart();
		// Plays through the visitor's allowed time, so the next guest login is refused.
		playUntil(PlatformServer.PLAY_LIMIT);
		api.setGameEnd();
		askLogin(1106);
		YSDKApi.login(ePlatform.Guest);
		assertEquals(3, result(1106).getInt("resultCode"));
		assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());
	}

	private String payJson() {
		// nanoTime gives each pay its own order number; exURL1 to exURL3 are the verify, order and
		// balance paths.
		return "{\"comndType\":2,\"sdkName\":\"ysdk\",\"orderno\":\"B" + System.nanoTime() + "\",\"money\":600,"
				+ "\"goodsID\":\"g1\",\"goodsname\":\"金币\",\"channelInfo\":{\"exURL1\":\"" + game.url("/verify")
				+ "\",\"exURL2\":\"" + game.url("/order") + "\",\"exURL3\":\"" + game.url("/balance") + "\"}}";
	}

	/** A login that succeeded, once the pay module has the offer id it asks for after it. */
	private void loggedIn(JSONObject login) throws Exception {
		assertEquals(1, login.getInt("resultCode"));
		// Waits for the offer id, so a pay isn't sent before the pay module can use it.
		idleUntil(() -> SandboxPayState.getOfferId() != null && !SandboxPayState.getOfferId().isEmpty());
	}

	@Test
	public void payStandAloneIsUnpaidUnlessTheStoreIsSetPaid() throws Exception {
		loggedIn(loginQQ(1501));
		SDKManager.sendSDKComnd(payJson(), 1201);
		// Unpaid ends in 2, yet the order was already made on the game server.
		assertEquals(2, result(1201).getInt("resultCode"));
		assertNotNull(game.received("/order"));
		StoreApp.setPaid(true);
		SDKManager.sendSDKComnd(payJson(), 1202);
		JSONObject result = result(1202);
		assertEquals(1, result.getInt("resultCode"));
		assertEquals(2, result.getInt("comndType"));
	}

	@Test
	public void aWeChatPlayersPaidPaymentReachesLuaAsPaid() throws Exception {
		loggedIn(loginWeChat(1506));
		StoreApp.setPaid(true);
		SDKManager.sendSDKComnd(payJson(), 1203);
		assertEquals(1, result(1203).getInt("resultCode"));
	}

	@Test
	public void netPayDeductsTheBalanceOrRechargesThenVerifies() throws Exception {
		loggedIn(loginQQ(1502));
		ysdk.setIS_NET_PAY(true);
		// 10 credited, the pay costs 6: 10 − 6 leaves 4.
		game.credit(ysdk.getPay_openid(), 10);
		SDKManager.sendSDKComnd(payJson(), 1301);
		assertEquals(1, result(1301).getInt("resultCode"));
		assertEquals(4, game.balance(ysdk.getPay_openid()));

		StoreApp.setPaid(true);
		SDKManager.sendSDKComnd(payJson(), 1302);
		// Waits for the verify of this very order, the one saved as pay_orderno.
		idleUntil(() -> game.received("/verify") != null && game.received("/verify").optString("billno").equals(
				PreferenceManager.getDefaultSharedPreferences(activity).getString("pay_orderno", "none")));
		// That verify was refused, so Lua has heard nothing yet.
		assertTrue(Cocos2dxLuaJavaBridge.sentTo(1302).isEmpty());
		// the recharge reaches the game's server, and the verify retried 20 s after the refused one is handled finds it
		game.credit(ysdk.getPay_openid(), 6);
		idleUntil(() -> {
			// One second per round, so the 20 s retry comes well inside idleUntil's 500 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !Cocos2dxLuaJavaBridge.sentTo(1302).isEmpty();
		});
		assertEquals(1, lastLua(1302).getInt("resultCode"));
		// 4 + 6 recharged = 10, less 6 for this pay = 4.
		assertEquals(4, game.balance(ysdk.getPay_openid()));
	}

	@Test
	public void switchAccountLogsOutTellsLuaAndRestarts() throws Exception {
		loggedIn(loginQQ(1503));
		// Command 7 is switch account.
		SDKManager.sendSDKComnd("{\"comndType\":7,\"sdkName\":\"ysdk\"}", 1401);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注销成功", shadowOf(dialog).getTitle().toString());
		untilExit(() -> press(dialog, DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, result(1401).getInt("resultCode"));
		// Logout leaves the saved platform at 0.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("platform", -1));
		// The restart after exit is an alarm scheduled before exiting.
		assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void theBackKeyAndLuasExitAskBeforeExiting() throws Exception {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要离开吗？", shadowOf(dialog).getTitle().toString());
		// The negative button keeps the game running.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		idle();
		// Lua's exit returns true and asks again with a dialog of its own.
		assertTrue(SDKManager.onExitGame());
		idle();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked != dialog && asked.isShowing());
		untilExit(() -> press(asked, DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void antiAddictionTipsDuringPlayThenEndsIt() throws Exception {
		loggedIn(loginQQ(1504));
		// Reaching the play limit shows the tip and reports it to the platform server.
		playUntil(PlatformServer.PLAY_LIMIT);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("健康游戏提示", shadowOf(tip).getTitle().toString());
		assertNotNull(platform.received("/hope/reportExecute"));
		press(tip, DialogInterface.BUTTON_POSITIVE);
		playUntil(PlatformServer.END_LIMIT);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏时间已用完", shadowOf(end).getTitle().toString());
		untilExit(() -> press(end, DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void aWeChatLaunchWakesTheQqPlayersGame() throws Exception {
		loggedIn(loginQQ(1505));
		// 1 is the QQ login; the WeChat launch intent below switches it to 2.
		assertEquals(1, ysdk.getPlatform());
		controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("platform", "wechat").putExtra("openid", "wx-open-1")
				.putExtra("atoken", "at-1").putExtra("pf", "wechat_wx").putExtra("pfkey", "k-1"));
		idle();
		assertEquals(2, ysdk.getPlatform());
	}

	@Test
	public void aQqLaunchAtAColdStartIsToldAsAWakeup() throws Exception {
		// A cold start: fresh SDKManager and platform SDK singletons before the launch with QQ
		// extras.
		renew(SDKManager.class);
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		launch(new Intent(Intent.ACTION_MAIN).putExtra("platform", "qq_m").putExtra("openid", "QQLAUNCH42")
				.putExtra("atoken", "at-42").putExtra("ptoken", "pt-42").putExtra("pf", "qq_m_launch").putExtra("pfkey", "k-42"));
		// The wakeup shows only as this SDKManager log line.
		assertTrue(ShadowLog.getLogsForTag("SDKManager").stream().anyMatch(log -> log.msg.equals("flag:3301")));
	}

	@Test
	public void aFreeAutoLoginStaysTheLoginWithItsTokens() throws Exception {
		Robolectric.buildActivity(FreeLoginInfoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ysdkfreelogin://com.sytatro.game/login?loginInfo="
				+ Uri.encode("{\"cloudUserID\":\"cg-user-9\",\"cloudToken\":\"cg-token-9\",\"isAutoLogin\":\"1\",\"loginPlatform\":\"2\"}")))).setup();
		UserLoginRet got = new UserLoginRet();
		Thread lua = new Thread(() -> YSDKApi.getLoginRecordWithAutoLogin(got));
		lua.start();
		// Keeps the loopers running until the auto login call returns.
		idleUntil(() -> !lua.isAlive());
		assertEquals("cg-user-9", got.open_id);
		UserLoginRet record = new UserLoginRet();
		// 2 matches the free login's loginPlatform.
		assertEquals(2, YSDKApi.getLoginRecord(record));
		assertEquals("cg-user-9", record.open_id);
		// The cloud token is used as both the access and the pay token.
		assertEquals("cg-token-9", ysdk.getPay_accessToken());
		assertEquals("cg-token-9", ysdk.getPay_payToken());
	}
}
