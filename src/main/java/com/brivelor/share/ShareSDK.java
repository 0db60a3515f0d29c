/*
 * Keeps the share plugin's state: a flag that ShareCallComd sets while its chooser is opening, and
 * a name-to-command table it fills under "share". On each activity resume a set flag is cleared
 * first, so success fires once, and the command registered under "share", if any, gets
 * onSuccess(null).
 */
package com.brivelor.share;

import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;

import java.util.HashMap;

public class ShareSDK extends SDKSup {
	private boolean isStartShare = false;
	public static final String SDK_NAME = "commShareSDK";
	private HashMap<String, ShareCallComd> callTab_ = null;

	public ShareSDK() {
		super.setSdkName(SDK_NAME);
		callTab_ = new HashMap<>();
	}

	@Override
	public CallSDKCommandBase createCallCommand() {
		return new ShareCallComd(this);
	}
	
	public boolean isStartShare() {
		return isStartShare;
	}

	public void setStartShare(boolean isStartShare) {
		this.isStartShare = isStartShare;
	}

	protected void regCallCommd(String name, ShareCallComd comd) {
		callTab_.put(name, comd);
	}

	private ShareCallComd getCallCommd(String name) {
		return callTab_.get(name);
	}

	protected void deleteCallCommd(String name) {
		callTab_.remove(name);
	}

	@Override
	public void activityOnResume() {
		super.activityOnResume();
		// returning from the share chooser counts as a successful share
		if(isStartShare){
			isStartShare = false;
			ShareCallComd callCommond = getCallCommd("share");
			if (callCommond != null) {
				callCommond.getReqListener().onSuccess(null);
			}
		}
	}
	
	@Override
	public boolean initSDK(){
		// No setup is needed, so initialization always reports success.
		return true;
	}
}
