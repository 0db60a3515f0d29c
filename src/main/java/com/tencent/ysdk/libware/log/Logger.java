package com.tencent.ysdk.libware.log;

import android.util.Log;

/**
 * The SDK's log: every form writes to logcat, under the caller's tag or "YSDK".
 */
public class Logger {
    private static final String TAG = "YSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        // String.valueOf prints a null message as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debugMsg(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        // Writes at warn level, unlike log(tag, msg), which writes at info.
        Log.w(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        // Logs the stack trace with the message; a null throwable logs as "null".
        Log.e(tag, String.valueOf(e), e);
    }
}
