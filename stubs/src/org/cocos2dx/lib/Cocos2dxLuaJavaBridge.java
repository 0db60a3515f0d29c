/*
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM, so it keeps what each Lua function
 * was sent, and how often each is retained, for a caller to read.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
	private static final Map<Integer, List<String>> sSent = new HashMap<Integer, List<String>>();
	private static final Map<Integer, Integer> sRetained = new HashMap<Integer, Integer>();

	/**
	 * No Lua runs here, whereas Cocos2d-x calls the Lua function with the string.
	 */
	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		if (!sSent.containsKey(luaFunctionId)) sSent.put(luaFunctionId, new ArrayList<String>());
		sSent.get(luaFunctionId).add(value);
		return 0;
	}

	public static synchronized int retainLuaFunction(int luaFunctionId) {
		sRetained.put(luaFunctionId, retainCount(luaFunctionId) + 1);
		return retainCount(luaFunctionId);
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		sRetained.put(luaFunctionId, retainCount(luaFunctionId) - 1);
		return retainCount(luaFunctionId);
	}

	/** What the Lua function was sent, oldest first. */
	public static synchronized List<String> sentTo(int luaFunctionId) {
		List<String> sent = sSent.get(luaFunctionId);
		return sent == null ? new ArrayList<String>() : new ArrayList<String>(sent);
	}

	public static synchronized int retainCount(int luaFunctionId) {
		Integer count = sRetained.get(luaFunctionId);
		return count == null ? 0 : count;
	}
}
