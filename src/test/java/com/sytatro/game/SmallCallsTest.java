package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.sdkassert.GameAssert;
import com.lorviLor.sdk.tools.JSONHelper;
import com.lorviLor.sdk.uuid.EncryptUtils;

import org.cocos2dx.utils.StringUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SmallCallsTest extends GameTestBase {

	@Test
	public void umengKeyIsCheckedAgainstTheGameId() throws Exception {
		launch();
		GameAssert.initSDKPar();
		// With game.id "2" the check passes without an alert; with "4" it raises one titled 错误.
		System.setProperty("game.id", "2");
		GameAssert.umengKeyAssert(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		System.setProperty("game.id", "4");
		GameAssert.umengKeyAssert(activity);
		assertEquals("错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// System properties outlive the test, so game.id is cleared for the tests after it.
		System.clearProperty("game.id");
	}

	@Test
	public void localAccountComesFromTheAssets() throws Exception {
		launch();
		assertEquals("player", PlayerBean.loadFromLocalStorage().getUserName());
	}

	@Test
	public void desRoundTripsThroughBase64() throws Exception {
		// DES needs an 8-byte key; "8bytekey" is exactly 8 ASCII bytes.
		String secret = EncryptUtils.encryptDES("uid=42", "8bytekey");
		assertEquals("uid=42", EncryptUtils.decryptDES(secret, "8bytekey"));
	}

	@Test
	public void stringUtilTrimsAndRemembers() {
		// With the trim flag, whitespace alone counts as empty. The trimmed value is kept and read
		// back by getCurrentString.
		assertFalse(StringUtil.isNotEmpty("   ", true));
		assertTrue(StringUtil.isNotEmpty(" a ", true));
		assertEquals("a", StringUtil.getCurrentString());
		// A null input gives "" instead of throwing.
		assertEquals("", StringUtil.getTrimedString(null));
	}

	@Test
	public void jsonHelperKeepsTheSubclassCopyOfRedeclaredFields() throws Exception {
		// ChannelInfoBean redeclares softcode. The getter and the SDKBean field, read through the
		// cast, must both hold "s1", so parsing fills both copies.
		ChannelInfoBean channel = JSONHelper.parseObject("{\"name\":\"ysdk\",\"softcode\":\"s1\",\"keys\":\"k1\",\"gameid\":9}", ChannelInfoBean.class);
		assertEquals("s1", channel.getSoftcode());
		assertEquals("s1", ((SDKBean) channel).softcode);
		assertEquals(9, channel.getGameid());
		JSONObject json = new JSONObject(JSONHelper.toJSON(channel));
		assertEquals("k1", json.getString("keys"));
	}

	@Test
	public void jsonHelperNestsBeansAndMapsAndLeavesOutListeners() throws Exception {
		SDKPayBean pay = new SDKPayBean();
		pay.setMoney(600);
		pay.setPlayer(new PlayerBean());
		pay.getPlayer().setUserName("lin");
		pay.getParam().put("k", "v");
		// Listener fields hold code, not data; toJSON must leave them out.
		pay.setmPayResultListener((code, msg) -> { });
		SDKRequestBean request = new SDKRequestBean();
		request.setBean(pay);
		JSONObject json = new JSONObject(JSONHelper.toJSON(request));
		JSONObject bean = json.getJSONObject("bean");
		assertEquals(600, bean.getInt("money"));
		assertEquals("lin", bean.getJSONObject("player").getString("userName"));
		assertEquals("v", bean.getJSONObject("param").getString("k"));
		assertFalse(bean.has("mPayResultListener"));
		SDKPayBean back = JSONHelper.parseObject(bean, SDKPayBean.class);
		assertEquals("lin", back.getPlayer().getUserName());
		assertEquals("v", back.getParam().get("k"));
		// A non-numeric value for a numeric field throws rather than falling back to a default.
		assertThrows(org.json.JSONException.class, () -> JSONHelper.parseObject("{\"money\":\"many\"}", SDKPayBean.class));
	}
}
