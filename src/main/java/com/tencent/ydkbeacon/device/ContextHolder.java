package com.tencent.ydkbeacon.device;

import android.content.Context;

import com.tencent.ydkbeacon.core.util.BeaconLogger;

/**
 * The process's Application, found through the framework's current ActivityThread so that
 * DeviceInfo needs no set-up call; null outside an app process.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        try {
            // This uses reflection on a hidden framework class. Any failure is logged and gives
            // null. The result is not cached, so each call repeats the lookup.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            BeaconLogger.error(e);
            return null;
        }
    }
}
