package com.tencent.ydkbeacon.core.util;

import android.util.Log;

/**
 * Debug and info lines print only when the "beacon" tag is loggable at DEBUG
 * (setprop log.tag.beacon DEBUG); warnings and errors always print.
 */
public class BeaconLogger {
    private static final String TAG = "beacon";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The format runs only after the check, so a disabled debug line costs no String.format call.
     */
    public static void debugFormat(String format, Object... args) {
        if (isDebug()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    /**
     * Info is gated like debug, so it is hidden by default. Only warn and error print
     * unconditionally.
     */
    public static void info(String msg) {
        if (isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "error", t);
    }
}
