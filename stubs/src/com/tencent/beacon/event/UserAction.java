/*
 * Stand-in for the beacon analytics SDK's UserAction: there is no analytics server, so each event
 * is logged and kept (the last of each name, readable with last(name)); nothing is uploaded.
 */
package com.tencent.beacon.event;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UserAction {
	private static final Map<String, Map<String, String>> lastEvents = new HashMap<String, Map<String, String>>();
	private static boolean collectMAC = true;
	private static boolean collectImei = true;

	public static synchronized void setCollectMAC(boolean collect) {
		collectMAC = collect;
	}

	public static synchronized void setCollectImei(boolean collect) {
		collectImei = collect;
	}

	public static synchronized boolean onUserAction(String name, boolean success, long elapse, long size,
			Map<String, String> params, boolean realTime) {
		Map<String, String> event = new HashMap<String, String>();
		if (params != null) {
			event.putAll(params);
		}
		event.put("A_success", String.valueOf(success));
		event.put("A_realTime", String.valueOf(realTime));
		Log.i("beacon", name + " " + event + (collectMAC || collectImei ? "" : " (no device ids)"));
		lastEvents.put(name, event);
		return true;
	}

	/** The last event of that name, with A_success and A_realTime added; null if none. */
	public static synchronized Map<String, String> last(String name) {
		return lastEvents.get(name);
	}
}
