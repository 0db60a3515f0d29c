package com.tencent.ysdk.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.game.AppActivity;
import com.sytatro.game.GameTestBase;
import com.sytatro.game.R;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginInfoActivity;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The user module's jobs, through UserApi and AppContext.handleIntent as the SDK's facade calls them. */
public class UserLoginTest extends GameTestBase {
	/**
	 * One listener per test; restartSdk registers it again, so its lists keep every result across
	 * restarts within a test.
	 */
	private final Game game = new Game();

	/** The game's listener: what the SDK told it. */
	private static class Game implements UserListener {
		final List<UserLoginRet> logins = new ArrayList<>();
		final List<UserRelationRet> relations = new ArrayList<>();
		final List<WakeupRet> wakeups = new ArrayList<>();

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			logins.add(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			relations.add(ret);
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			wakeups.add(ret);
		}

		/**
		 * Throws if nothing has been notified yet.
		 */
		UserLoginRet lastLogin() {
			return logins.get(logins.size() - 1);
		}
	}

	@Before
	public void startSdk() throws Exception {
		// Cloud config is reset only here, not in restartSdk, so a parsed setting survives
		// restarts within a test.
		reset(CloudConfigManager.class, "instance");
		launchAtPlatform();
		restartSdk();
	}

	/** The SDK as the game starts it: new modules, the game's listener set. */
	private void restartSdk() throws Exception {
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		// FreeLoginManager keeps its singleton in INSTANCE, not instance.
		reset(FreeLoginManager.class, "INSTANCE");
		AppContext.getInstance().onCreate(activity);
		// Set after onCreate so it goes to the newly built modules.
		UserApi.getInstance().setUserListener(game);
	}

	private static Intent nextStarted() {
		// Pops the next started activity's intent, or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** How QQ launches the game with its player's account. */
	private static Intent qqLaunch(String openId) {
		// Tokens are derived from openId so each player's differ, e.g. "pt-OTHER-PLAYER" for
		// OTHER-PLAYER.
		return new Intent(Intent.ACTION_MAIN).putExtra("platform", "qq_m").putExtra("openid", openId)
				.putExtra("atoken", "at-" + openId).putExtra("ptoken", "pt-" + openId)
				.putExtra("pf", "qq_m_launch").putExtra("pfkey", "key-" + openId);
	}

	private UserLoginRet loginQQ() throws Exception {
		UserApi.getInstance().login(ePlatform.QQ);
		idle();
		return game.lastLogin();
	}

	@Test
	public void qqLoginGivesTokensThenTheProfile() throws Exception {
		UserLoginRet ret = loginQQ();
		assertEquals(0, ret.flag);
		assertEquals(ePlatform.QQ.val(), ret.platform);
		assertEquals(32, ret.open_id.length());
		assertEquals(32, ret.getAccessToken().length());
		assertEquals(32, ret.getPayToken().length());
		// Access and pay tokens are separate values, not one token reused.
		assertFalse(ret.getAccessToken().equals(ret.getPayToken()));

		UserApi.getInstance().queryUserInfo(ePlatform.QQ, null);
		idle();
		PersonInfo self = game.relations.get(0).persons.firstElement();
		assertEquals(ret.open_id, self.openId);
		assertTrue(self.nickName.startsWith("QQ用户"));
		// QQ avatars come in sizes 30 and 100; the WeChat test expects 46 and 132.
		assertTrue(self.pictureSmall.endsWith("/" + ret.open_id + "/30"));
		assertTrue(self.pictureLarge.endsWith("/" + ret.open_id + "/100"));
	}

	@Test
	public void aQqPlayerRegistersInThePackedChannel() throws Exception {
		File packed = new File(activity.getCacheDir(), "channel.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packed))) {
			zip.putNextEntry(new ZipEntry("assets/channel.ini"));
			// The channel file sits under assets/, where AssetManager looks once this APK is
			// added.
			zip.write("CHANNEL=2001\n".getBytes("UTF-8"));
		}
		// addAssetPath is not public API, so it is called by reflection; restartSdk then reads the
		// channel during onCreate.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getApplicationContext().getAssets(), packed.getPath());
		restartSdk();
		loginQQ();
		assertEquals("2001", UserApi.getInstance().getRegisterChannelId());
	}

	@Test
	public void weChatLoginReturnsThroughTheEntryActivityThenTheProfile() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// With a package named com.tencent.mm installed, the login goes through WeChat; without it
		// the QR code test's path runs.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		UserApi.getInstance().login(ePlatform.WX);

		Intent toEntry = nextStarted();
		assertEquals("com.sytatro.game.wxapi.WXEntryActivity", toEntry.getComponent().getClassName());
		// Setting up the entry activity answers the login and starts the game's activity.
		Robolectric.buildActivity(YSDKWXEntryActivity.class, toEntry).setup();
		Intent toGame = nextStarted();
		assertEquals(AppActivity.class.getName(), toGame.getComponent().getClassName());
		// The login result is delivered only when the game hands over this intent.
		AppContext.getInstance().handleIntent(toGame);
		UserLoginRet ret = game.lastLogin();
		assertEquals(0, ret.flag);
		assertEquals(ePlatform.WX.val(), ret.platform);
		assertEquals(32, ret.getAccessToken().length());

		UserApi.getInstance().queryUserInfo(ePlatform.WX, null);
		PersonInfo self = game.relations.get(0).persons.firstElement();
		assertEquals(ret.open_id, self.openId);
		assertTrue(self.pictureSmall.endsWith("/" + ret.open_id + "/46"));
		assertTrue(self.pictureLarge.endsWith("/" + ret.open_id + "/132"));
	}

	@Test
	public void withoutWeChatTheQrCodeLogsIn() throws Exception {
		UserApi.getInstance().login(ePlatform.WX);
		Intent toQr = nextStarted();
		assertEquals(QRActivity.class.getName(), toQr.getComponent().getClassName());
		QRActivity qr = Robolectric.buildActivity(QRActivity.class, toQr).setup().get();
		// The QR activity finishes by itself once the scan login has been answered.
		idleUntil(qr::isFinishing);
		assertEquals("1000000001", platform.received("/auth/wx_scan_code_login").get("openappid"));
		assertEquals(View.VISIBLE, qr.findViewById(R.id.com_tencent_ysdk_qrCodeIm).getVisibility());
		assertNotNull(((ImageView) qr.findViewById(R.id.com_tencent_ysdk_qrCodeIm)).getDrawable());
		assertEquals("请在手机上完成授权操作", ((TextView) qr.findViewById(R.id.com_tencent_ysdk_tipsTv)).getText().toString());

		Intent toGame = nextStarted();
		AppContext.getInstance().handleIntent(toGame);
		assertEquals(0, game.lastLogin().flag);
		assertEquals(ePlatform.WX.val(), game.lastLogin().platform);
		assertEquals(game.lastLogin().open_id, UserApi.getInstance().getLoginRecord().open_id);
		// WeChat takes a code once: the same answer again fails
		AppContext.getInstance().handleIntent(toGame);
		assertEquals(2004, game.lastLogin().flag);
	}

	@Test
	public void leavingTheQrCodeCancelsTheLogin() throws Exception {
		UserApi.getInstance().login(ePlatform.WX);
		QRActivity qr = Robolectric.buildActivity(QRActivity.class, nextStarted()).setup().get();
		// Going back still sends the game an intent, which reports the cancel as 2002 and leaves
		// no login platform.
		qr.onBackPressed();
		AppContext.getInstance().handleIntent(nextStarted());
		assertEquals(2002, game.lastLogin().flag);
		assertEquals(ePlatform.None, UserApi.getInstance().getLoginPlatform());
	}

	@Test
	public void guestLogsInFirstAsNewThenFromTheSavedRecord() throws Exception {
		UserApi.getInstance().login(ePlatform.Guest);
		idleUntil(() -> game.logins.size() == 1);
		UserLoginRet first = game.lastLogin();
		assertEquals(0, first.flag);
		assertEquals(ePlatform.Guest.val(), first.platform);
		// userType is 1 for a new guest and 0 when logging in from the saved record.
		assertEquals(1, first.getUserType());
		assertEquals(32, first.getAccessToken().length());
		// A new guest sends an empty openid; after the restart the saved one is sent.
		assertEquals("", platform.received("/auth/guest_login").get("openid"));

		// Only the singletons are rebuilt; the saved guest record survives, which is what the
		// second login uses.
		restartSdk();
		UserApi.getInstance().login(ePlatform.Guest);
		idleUntil(() -> game.logins.size() == 2);
		UserLoginRet again = game.lastLogin();
		assertEquals(0, again.flag);
		assertEquals(first.open_id, again.open_id);
		assertEquals(0, again.getUserType());
		assertEquals(first.open_id, platform.received("/auth/guest_login").get("openid"));
		assertEquals(again.getAccessToken(), UserApi.getInstance().getLoginRecord().getAccessToken());
	}

	private FreeLoginInfoActivity hostAppOpens(String loginInfo) {
		Intent view = new Intent(Intent.ACTION_VIEW,
				Uri.parse("ysdkfreelogin://com.sytatro.game/login?loginInfo=" + Uri.encode(loginInfo)));
		assertEquals(FreeLoginInfoActivity.class.getName(),
				activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		return Robolectric.buildActivity(FreeLoginInfoActivity.class, view).setup().get();
	}

	@Test
	public void freeLoginUsesTheHostAppsLoginInfo() throws Exception {
		// no offer id before the host app hands its login info
		assertEquals("", FreeLoginManager.getInstance().getOfferId());
		// The platform checked below is WX, not FreeLogin, so it comes from this login info.
		FreeLoginInfoActivity info = hostAppOpens("{\"cloudUserID\":\"cg-user-7\",\"cloudToken\":\"cg-token-7\","
				+ "\"isAutoLogin\":\"1\",\"loginPlatform\":\"2\",\"hostUserID\":\"host-7\"}");
		assertEquals(FreeLoginInfoActivity.RES_CODE_GET_LOGIN_INFO_SUCC, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());

		UserApi.getInstance().login(ePlatform.FreeLogin);
		idleUntil(() -> game.logins.size() == 1);
		assertEquals(0, game.lastLogin().flag);
		UserLoginRet record = UserApi.getInstance().getLoginRecord();
		assertEquals(ePlatform.WX, UserApi.getInstance().getLoginPlatform());
		assertEquals("cg-user-7", record.open_id);
		assertEquals("cg-token-7", record.getAccessToken());
		assertFalse(record.pf_key.isEmpty());
	}

	@Test
	public void malformedLoginInfoFailsTheFreeLogin() throws Exception {
		// Malformed JSON still gets the success result code; the failure shows only at login, as
		// flag 100105.
		assertEquals(FreeLoginInfoActivity.RES_CODE_GET_LOGIN_INFO_SUCC, shadowOf(hostAppOpens("{cloudUserID:")).getResultCode());
		UserApi.getInstance().login(ePlatform.FreeLogin);
		idleUntil(() -> game.logins.size() == 1);
		assertEquals(1, game.lastLogin().ret);
		assertEquals(100105, game.lastLogin().flag);

		// An intent with no data gets the failed result code.
		FreeLoginInfoActivity noData = Robolectric.buildActivity(FreeLoginInfoActivity.class,
				new Intent(Intent.ACTION_VIEW)).setup().get();
		assertEquals(FreeLoginInfoActivity.RES_CODE_GET_LOGIN_INFO_FAILED, shadowOf(noData).getResultCode());
	}

	@Test
	public void aLaunchByQQIsToldAsAWakeup() throws Exception {
		UserLoginRet ret = loginQQ();
		// A launch with the logged-in player's own open id is a wakeup with flag 0.
		AppContext.getInstance().handleIntent(qqLaunch(ret.open_id));
		assertEquals(1, game.wakeups.size());
		assertEquals(0, game.wakeups.get(0).flag);
		assertEquals(ePlatform.QQ.val(), game.wakeups.get(0).platform);
		assertEquals(ePlatform.QQ, UserApi.getInstance().getStartPlatform());
	}

	@Test
	public void loginRecordSwitchUserAndLogout() throws Exception {
		UserLoginRet ret = loginQQ();
		UserLoginRet record = new UserLoginRet();
		// This form fills the given object and returns the platform value.
		assertEquals(ePlatform.QQ.val(), UserApi.getInstance().getLoginRecord(record));
		assertEquals(ret.open_id, record.open_id);
		assertEquals(ret.getPayToken(), record.getPayToken());

		// A launch by another player gives 3303 and keeps the current login until the game calls
		// switchUser(true).
		AppContext.getInstance().handleIntent(qqLaunch("OTHER-PLAYER"));
		assertEquals(3303, game.wakeups.get(0).flag);
		assertFalse(UserApi.getInstance().switchUser(false));
		assertEquals(ret.open_id, UserApi.getInstance().getLoginRecord().open_id);
		assertTrue(UserApi.getInstance().switchUser(true));
		assertEquals("OTHER-PLAYER", game.lastLogin().open_id);
		assertEquals("pt-OTHER-PLAYER", UserApi.getInstance().getLoginRecord().getPayToken());

		UserApi.getInstance().logout();
		// After logout the same launch gives 3301 instead of 3303.
		assertEquals(3100, UserApi.getInstance().getLoginRecord().flag);
		assertEquals(ePlatform.None, UserApi.getInstance().getLoginPlatform());
		AppContext.getInstance().handleIntent(qqLaunch("OTHER-PLAYER"));
		assertEquals(3301, game.wakeups.get(1).flag);
	}

	@Test
	public void autoLoginComesAfterTheClampedNextIntervalThenEveryInterval() throws Exception {
		// the server asks for 20 minutes; the first auto login comes after at most 10
		CloudConfigManager.getInstance().parseConfig("YSDK_NEXT_LOGIN_INTERVAL=20\n");
		loginQQ();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertEquals(1, game.logins.size());
		// At minute 11 the first auto login has come; the second check proves it came after minute
		// 9.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(2, game.logins.size());
		assertEquals(game.logins.get(0).open_id, game.lastLogin().open_id);
		// Thirty more minutes bring exactly one more: e.g. with the first at 10 and the server's
		// 20 as interval, the next is at 30 and the one after at 50, past minute 41.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertEquals(3, game.logins.size());

		UserApi.getInstance().logout();
		// Logging out stops the auto login, so an hour adds nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
		assertEquals(3, game.logins.size());
	}
}
