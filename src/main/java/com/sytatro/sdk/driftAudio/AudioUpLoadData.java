package com.sytatro.sdk.driftAudio;

import com.lorviLor.sdk.tools.JSONHelper;

/**
 * A voice event for Lua: its type (the RecordListener method) and the data GameVoiceManager gave it.
 */
public class AudioUpLoadData {
	public String callType = "";
	public int index = 0;
	public String url = "";
	public long duration = 0;
	public int volume = 0;
	public String error = "";

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
