package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.ListView;

import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.activity.PayChannelActivity;
import com.lorviLor.sdk.tools.Base64;
import com.lorviLor.sdkmain.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.RaldetiaBilling;

public class BuyGoodsTest extends GameTestBase {
	/**
	 * Names the raldetia_sdk plug-in and its cp name as the pay channel.
	 */
	private static final String CHANNEL = "{\"name\":\"raldetia_sdk\",\"m_raldetia_sdk_cp_name\":\"cp1\"}";

	@After
	public void unpaid() {
		// The paid flag is static; reset so the next test starts unpaid.
		RaldetiaBilling.setPaid(false);
	}

	/** The results Lua got for buy goods: [order (cmd 6), pay (cmd 2)]. */
	private JSONObject[] buy(int handler, String price) throws Exception {
		launch();
		// The player id 42 becomes the order number's prefix, padded to 8 digits: "00000042".
		SDKManager.setMyPlayerBean("{\"id\":42,\"userName\":\"lin\"}");
		// Command 8 buys goods; Lua gets an order result (6) and a pay result (2).
		SDKManager.sendSDKComnd("{\"comndType\":8,\"id\":\"g1\",\"name\":\"金币\",\"price\":\"" + price + "\"}", CHANNEL, handler);
		idle();
		List<String> sent = Cocos2dxLuaJavaBridge.sentTo(handler);
		JSONObject[] results = new JSONObject[2];
		for (String json : sent) {
			JSONObject result = new JSONObject(json);
			// Order result goes to 0, any other to 1; a result that never came stays null.
			results[result.getInt("comndType") == 6 ? 0 : 1] = result;
		}
		return results;
	}

	@Test
	public void luaBuyGoodsMakesTheOrderThenPays() throws Exception {
		RaldetiaBilling.setPaid(true);
		JSONObject[] results = buy(801, "6");
		assertEquals(1, results[0].getInt("resultCode"));
		assertEquals(1, results[1].getInt("resultCode"));
		assertEquals(GoodsBuyManager.getInstance().getCurOrderNo(), results[1].getString("orderid"));
		assertTrue(GoodsBuyManager.getInstance().getCurOrderNo().startsWith("00000042"));
	}

	@Test
	public void billingAnswersUnpaidUnlessSetPaid() throws Exception {
		JSONObject[] results = buy(802, "6");
		assertEquals(1, results[0].getInt("resultCode"));
		// Unpaid billing ends in 3 here.
		assertEquals(3, results[1].getInt("resultCode"));
	}

	@Test
	public void priceThatIsNotANumberStopsTheBuyWithTheWaitShown() throws Exception {
		launch();
		SDKManager.setMyPlayerBean("{\"id\":42,\"userName\":\"lin\"}");
		SDKManager.sendSDKComnd("{\"comndType\":8,\"id\":\"g1\",\"price\":\"6元\"}", CHANNEL, 803);
		// Parsing "6元" throws out of the looper, leaving the wait dialog up.
		assertThrows(NumberFormatException.class, this::idle);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void payChannelScreenClosesOnThePaymentOnlyAndGivesTheGameItsActivityBack() throws Exception {
		launch();
		Intent intent = new Intent(activity, PayChannelActivity.class)
				.putExtra("goodsinfo", "{\"price\":\"6\",\"goods_name\":\"金币\",\"goods_desc\":\"300金币\"}")
				.putExtra("userinfo", "{\"inappid\":\"cp1\",\"security_key\":\"sk\",\"username\":\"lin\",\"password\":\"p\",\"nikename\":\"L\"}")
				.putExtra("channelinfo", "{\"pay\":\"raldetia_sdk\",\"id\":\"g1\",\"price\":\"6\"}|{\"pay\":\"zfb\"}");
		ActivityController<PayChannelActivity> shown = Robolectric.buildActivity(PayChannelActivity.class, intent).setup();
		PayChannelActivity screen = shown.get();
		ListView list = screen.findViewById(R.id.chanel_list);
		assertEquals(1, list.getAdapter().getCount());
		screen.findViewById(R.id.sure_pay).performClick();
		assertEquals("请选择支付渠道", ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(0);
		screen.findViewById(R.id.sure_pay).performClick();
		// An unpaid payment leaves the screen open with no result.
		idle();
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getResultIntent());
		RaldetiaBilling.setPaid(true);
		screen.findViewById(R.id.sure_pay).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries the order number Base64-encoded.
		String order = new String(Base64.decode(shadowOf(screen).getResultIntent().getStringExtra("info")));
		assertEquals(GoodsBuyManager.getInstance().getCurOrderNo(), order);
		// With the pay screen destroyed, a later dialog must still be built on the game activity.
		shown.pause().stop().destroy();
		SDKManager.sendSDKComnd("{\"comndType\":14,\"sdkName\":\"MakeHeadImgTools\"}", 804);
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(activity, ((ContextWrapper) picker.getContext()).getBaseContext());
		shadowOf(picker.getListView()).performItemClick(1);
		idle();
		// A cancelled gallery pick is a 2 for Lua.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(2, lastLua(804).getInt("resultCode"));
	}
}
