package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.device.DeviceIdentity;

import java.util.HashMap;

/**
 * The game's own events, reported like the SDK's.
 */
public class StatApi {
    private static final StatApi instance = new StatApi();

    public static StatApi getInstance() {
        return instance;
    }

    public static String getQImei() {
        return DeviceIdentity.getQImei();
    }

    /**
     * Reported as a success with code 0, an empty message and the current time.
     */
    public void reportEvent(String event, HashMap<String, String> params, boolean realTime) {
        StatReporter.reportEvent(event, 0, "", params, System.currentTimeMillis(), realTime);
    }
}
