package com.lorviLor.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the device a UUID, made once and kept in the app's preferences so it stays the same across
 * runs.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static UUID uuid = null;

	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id == null) {
						id = UUID.randomUUID().toString();
						prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
					}
					uuid = UUID.fromString(id);
				}
			}
		}
	}

	public static UUID getUuid() {
		return uuid;
	}
}
