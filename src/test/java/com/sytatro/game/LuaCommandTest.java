package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.lorviLor.sdk.RaldetiaSDKUp;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.tools.MakeHeadImgTools;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LuaCommandTest extends GameTestBase {
	private static final String IMG = "{\"comndType\":14,\"sdkName\":\"MakeHeadImgTools\",\"isLimit\":1,\"imgWidth\":4,\"imgHeight\":4}";

	@Test
	public void commandResultReachesTheLuaFunction() throws Exception {
		launch();
		// The returned seq id comes back to Lua as seqID.
		int seq = SDKManager.sendSDKComnd(IMG, 101);
		idle();
		// Cancelling the picker dialog ends the command with 2.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		JSONObject result = lastLua(101);
		assertEquals(2, result.getInt("resultCode"));
		assertEquals(14, result.getInt("comndType"));
		assertEquals(seq, result.getInt("seqID"));
		assertEquals("MakeHeadImgTools", result.getString("sdkName"));
		assertEquals(4, result.getJSONObject("bean").getInt("imgWidth"));
		// Once answered, the Lua function is released.
		assertEquals(-1, Cocos2dxLuaJavaBridge.retainCount(101));
	}

	@Test
	public void withoutLuaHandlerTheResultGoesToThePayListener() throws Exception {
		launch();
		final List<String> paid = new ArrayList<String>();
		// Without a Lua handler the result goes to the listener as "code message".
		SDKManager.sendSDKComnd(IMG, (code, msg) -> paid.add(code + " " + msg));
		idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals(1, paid.size());
		assertTrue(paid.get(0).startsWith("2 {"));
	}

	@Test
	public void initGivesThePlugInItsIdAndKeys() throws Exception {
		launch();
		// Registers the plug-in and returns it, so its fields can be read.
		SDKSup raldetia = SDKManager.getInstance().regSDK(RaldetiaSDKUp.SDK_NAME, new RaldetiaSDKUp());
		SDKManager.sendSDKComnd("{\"comndType\":1,\"sdkName\":\"raldetia_sdk\",\"softcode\":\"app7\",\"keys\":\"k7\"}", 102);
		idle();
		assertEquals("app7", raldetia.getAppid());
		assertEquals("k7", raldetia.getKey());
		// The arguments keep the order appid, then keys.
		assertEquals("[app7, k7]", raldetia.m_argPar.toString());
		// Init alone doesn't set bisInit.
		assertFalse(raldetia.bisInit);
	}

	@Test
	public void commandThatDoesNotParseFailsToItsLuaFunction() throws Exception {
		launch();
		// An unparsable command returns -1, still reports 3 to its handler and releases it.
		assertEquals(-1, SDKManager.sendSDKComnd("{\"comndType\":14,", 107));
		// Channel JSON that doesn't parse fails the buy with its own command type, 8.
		SDKManager.sendSDKComnd("{\"comndType\":8,\"id\":\"g1\",\"price\":\"6\"}", "{\"name\":", 108);
		idle();
		assertEquals(3, lastLua(107).getInt("resultCode"));
		assertEquals(-1, Cocos2dxLuaJavaBridge.retainCount(107));
		assertEquals(8, lastLua(108).getInt("comndType"));
		assertEquals(3, lastLua(108).getInt("resultCode"));
	}

	@Test
	public void setCallbackKeepsTheHandlerForSdkCalls() throws Exception {
		launch();
		SDKManager.sendSDKComnd("{\"comndType\":10,\"sdkName\":\"MakeHeadImgTools\"}", 103);
		idle();
		// Command 10 keeps the handler on the plug-in for later calls.
		assertEquals(103, SDKManager.getInstance().getSDKObj(MakeHeadImgTools.SDK_NAME).getLua_onCallHanlderID());
	}

	@Test
	public void commandForAnUnregisteredPlugInIsDropped() throws Exception {
		launch();
		// A plug-in name not registered gets no result and no dialog.
		SDKManager.sendSDKComnd("{\"comndType\":5,\"sdkName\":\"nobody\"}", 104);
		idle();
		assertNull(lastLua(104));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void luaEventHandlerReplacesAndReleasesTheOldOne() {
		SDKManager.bindEventForLua(105);
		SDKManager.bindEventForLua(106);
		// Binding another handler releases the old one (0) and retains the new (1).
		assertEquals(0, Cocos2dxLuaJavaBridge.retainCount(105));
		assertEquals(1, Cocos2dxLuaJavaBridge.retainCount(106));
	}

	@Test
	public void playerBeanComesFromLuaJson() {
		// Fields the bean doesn't have, as "level", are ignored.
		SDKManager.setMyPlayerBean("{\"id\":42,\"userName\":\"lin\",\"level\":3}");
		assertEquals("lin", SDKManager.getInstance().getMyPlayerBean().getUserName());
		assertEquals(42, SDKManager.getInstance().getMyPlayerBean().getId());
	}
}
