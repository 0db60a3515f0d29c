package com.lorviLor.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;

import java.util.ArrayList;

/**
 * Base of every plug-in that SDKManager registers: its name, the activity it works on, the app id
 * and key from init, the Lua handler for SDK-initiated callbacks and the Activity lifecycle hooks.
 */
public abstract class SDKSup {
	private String sdkName = null;
	private Activity mainActivity = null;
	private String appid = "";
	private String key = "";
	private int lua_onCallHanlderID = -1;

	public boolean bisInit = false;
	public ArrayList<String> m_argPar = null;

	public SDKSup() {
	}

	public abstract boolean initSDK();

	public abstract CallSDKCommandBase createCallCommand();

	public boolean exeSDKFun(int commandType, SDKBean bean) {
		return false;
	}

	public String getSdkName() {
		return sdkName;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The salt that server requests are signed with: the key given at init.
	 */
	public String getWebServerMd5() {
		return key;
	}

	public int getLua_onCallHanlderID() {
		return lua_onCallHanlderID;
	}

	public void setLua_onCallHanlderID(int lua_onCallHanlderID) {
		this.lua_onCallHanlderID = lua_onCallHanlderID;
	}

	/*********************** Activity 生命周期 ***************************/
	public void activityOnCreate() {
	}

	public void activityOnStart() {
	}

	public void activityOnResume() {
	}

	public void activityOnPause() {
	}

	public void activityOnStop() {
	}

	public void activityOnRestart() {
	}

	public void activityOnDestroy() {
	}

	public void activityOnNewIntent(Intent intent) {
	}

	public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void activityOnBackKeyPressed() {
	}
}
