package com.tencent.ysdk.module.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytatro.game.GameTestBase;
import com.sytatro.game.R;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.sandbox.SandboxPayState;
import com.tencent.ysdk.module.sandbox.protocol.PayInfoEncodeResponse;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.guest.GuestUserFacade;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import billing.StoreApp;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The pay module's jobs through PayApi, as the SDK's facade calls it, for a player logged in through UserApi. */
public class PayTest extends GameTestBase {
	/**
	 * Paths the test platform records; received(path) gives the parameters of the latest request
	 * on a path, or null if none came.
	 */
	private static final String OFFER = "/cloudgame/get_midas_offerid";
	private static final String ENCODE = "/cloudgame/pay_info_encode";
	/**
	 * The eight-byte PNG signature, so resData carries real binary bytes through Base64.
	 */
	private final byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
	private final List<PayRet> results = new ArrayList<>();

	@Before
	public void startSdk() throws Exception {
		// offerId is static and login() waits for it to become non-empty, so a value left by an
		// earlier test would end that wait too early.
		reset(SandboxPayState.class, "offerId");
		launchAtPlatform();
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		reset(FreeLoginManager.class, "INSTANCE");
		reset(GuestUserFacade.class, "instance");
		AppContext.getInstance().onCreate(activity);
	}

	@After
	public void stop() {
		// The store's paid flag is static; left set, later tests would see paid results.
		StoreApp.setPaid(false);
	}

	/** Logs in and waits for the offer id the pay module asks for after the login. */
	private UserLoginRet login(ePlatform platform) throws Exception {
		UserApi.getInstance().login(platform);
		// The offer id is fetched after the login completes; waiting for it keeps the pay calls
		// from overtaking that request.
		idleUntil(() -> !TextUtils.isEmpty(SandboxPayState.getOfferId()));
		return UserApi.getInstance().getLoginRecord();
	}

	private void freeLoginInfo() {
		FreeLoginManager.getInstance().setLoginInfo("{\"cloudUserID\":\"cg-user-8\",\"cloudToken\":\"cg-token-8\"}");
	}

	private PayRet result() throws Exception {
		// The callback arrives asynchronously; once it does, it must have been called exactly
		// once.
		idleUntil(() -> !results.isEmpty());
		assertEquals(1, results.size());
		return results.get(0);
	}

	private JSONObject payInfoSent() throws Exception {
		// payInfo travels as a JSON string inside the encode request.
		return new JSONObject(platform.received(ENCODE).get("payInfo"));
	}

	@Test
	public void buyGoodsSendsTheEncodedPayInfoAndTheStoreLeavesItUnpaid() throws Exception {
		UserLoginRet guest = login(ePlatform.Guest);
		PayBuyGoodsPara para = new PayBuyGoodsPara();
		para.tokenUrl = "/goods?token_id=t1";
		para.appResData = picture;
		para.ext = "ch|app|NewNotify|B1|600|";
		PayApi.getInstance().buyGoods(para, results::add);
		PayRet ret = result();
		assertEquals(0, ret.ret);
		// payState 1 is the unpaid outcome; the paid store in the next test gives 0.
		assertEquals(1, ret.payState);

		JSONObject payInfo = payInfoSent();
		assertEquals("/goods?token_id=t1", payInfo.getString("goodsTokenUrl"));
		// The MIME decoder skips line breaks, so the check holds whether or not the encoded data
		// is wrapped.
		assertArrayEquals(picture, Base64.getMimeDecoder().decode(payInfo.getString("resData")));
		assertEquals(guest.open_id, payInfo.getString("openId"));
		assertEquals(guest.getAccessToken(), payInfo.getString("openKey"));
		assertEquals(SandboxPayState.getOfferId(), payInfo.getString("offerId"));
		assertEquals(para.ext, payInfo.getString("remark"));
	}

	@Test
	public void rechargeIsPaidWhenTheStoreIsSetPaid() throws Exception {
		login(ePlatform.Guest);
		StoreApp.setPaid(true);
		PayApi.getInstance().recharge("1", "60", false, picture, "ext", results::add);
		PayRet ret = result();
		assertEquals(0, ret.ret);
		assertEquals(0, ret.payState);
		assertEquals("60", payInfoSent().getString("saveValue"));
	}

	@Test
	public void theOfferIdComesForTheGuestAndTheFreeLoginUser() throws Exception {
		UserLoginRet guest = login(ePlatform.Guest);
		assertEquals(guest.getAccessToken(), platform.received(OFFER).get("openkey"));
		assertEquals("1000000001", SandboxPayState.getOfferId());
		// the midas key, decrypted with the token sent along
		assertTrue(SandboxPayState.getSessionId().matches("[0-9a-f]{32}"));

		// Cleared so login() waits for the free login's own offer request, not the guest's
		// leftover value.
		reset(SandboxPayState.class, "offerId");
		freeLoginInfo();
		login(ePlatform.FreeLogin);
		assertEquals("cg-user-8", platform.received(OFFER).get("openid"));
		assertEquals("cg-token-8", platform.received(OFFER).get("openkey"));
		assertEquals("qq", SandboxPayState.getSessionType());
		assertTrue(SandboxPayState.getSessionId().matches("[0-9a-f]{32}"));
	}

	@Test
	public void anEncodeErrorWithoutDataIsAFailure() throws Exception {
		PayInfoEncodeResponse response = new PayInfoEncodeResponse();
		// ret and code are nonzero and no data field is present.
		response.parseResponse(200, new JsonResponse("{\"ret\":1,\"code\":1,\"msg\":\"bad sign\"}"));
		assertTrue(response.isFailed());
	}

	@Test
	public void withoutALoginThePayIsRefusedBeforeTheServer() throws Exception {
		// With no login the refusal comes synchronously, so the result is read without waiting.
		PayApi.getInstance().recharge("1", "60", false, picture, "", results::add);
		assertEquals(1, results.get(0).ret);
		assertEquals(eFlag.Sandbox_User_No_Login, results.get(0).flag);
		// Null means the encode path was never requested.
		assertNull(platform.received(ENCODE));
	}

	private boolean popUpSays(String text) {
		// Every window added to the window manager is searched, not only the activity's own
		// content.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			TextView content = window.findViewById(R.id.com_tencent_ysdk_icon_forcepop_content);
			if (content != null && content.getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFreeLoginUserWithoutMidasKeyIsAskedToLogInByTheStoreAndTheAfterPayPopUpTellsTheCode() throws Exception {
		// This route answers with only an offer id, so the free login player gets no midas key.
		platform.route(OFFER, (query, body) -> new JSONObject().put("ret", 0)
				.put("data", new JSONObject().put("offerid", "1000000001")));
		freeLoginInfo();
		login(ePlatform.FreeLogin);
		// the login's own message is asked for first, so it can't come after the pay's
		idleUntil(() -> platform.received("/msg/msg_push") != null);
		// The store is set paid, yet the result below is a no-login failure because the player
		// lacks the key.
		StoreApp.setPaid(true);
		PayApi.getInstance().recharge("1", "60", false, picture, "", results::add);
		PayRet ret = result();
		assertEquals(1, ret.ret);
		assertEquals(eFlag.Sandbox_User_No_Login, ret.flag);
		assertEquals("cg-user-8", payInfoSent().getString("openId"));
		// The pop-up shows up asynchronously, after the result has been delivered.
		idleUntil(() -> popUpSays("错误码 5001"));
		assertTrue(popUpSays("错误码 5001"));
		// The login's push message was awaited above, so the latest one on this path is the pay's.
		assertEquals("afterpayFailed", platform.received("/msg/msg_push").get("scene"));
		assertEquals("5001", platform.received("/msg/msg_push").get("pay_errcode"));
	}
}
