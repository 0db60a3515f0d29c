package com.tencent.ysdk.module.stat;

import android.util.Log;

import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.stat.action.StatAction;
import com.tencent.ysdk.module.stat.impl.StatModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The report forms the modules use; each event goes to the stat module. A code of 0 is a
 * success.
 */
public class StatReporter {

    public static void report(String event, int code, String msg, Map<String, ?> params) {
        reportEvent(event, code, msg, params, System.currentTimeMillis(), false);
    }

    public static void report(String event, int code, String msg, Map<String, ?> params, long time, boolean realTime) {
        reportEvent(event, code, msg, params, time, realTime);
    }

    /**
     * Sent with platform 0 and an empty openId.
     */
    public static void report(String event, int code, String msg, Map<String, ?> params, long time, boolean realTime,
                              StatAction action, String ext) {
        send(event, code, msg, 0, "", params, time, realTime, action, ext);
    }

    public static void report(String event, int code, String msg, int platform, String openId, Map<String, ?> params,
                              long time, boolean realTime, StatAction action, String ext) {
        send(event, code, msg, platform, openId, params, time, realTime, action, ext);
    }

    /**
     * Same as reportException; event names where it happened.
     */
    public static void report(String event, Throwable e) {
        reportException(event, e);
    }

    public static void reportEvent(String event, int code, String msg, Map<String, ?> params, long time, boolean realTime) {
        send(event, code, msg, 0, "", params, time, realTime, null, "");
    }

    public static void reportEvent(String event, int code, String msg, int platform, String openId, Map<String, ?> params,
                                   long time, boolean realTime) {
        send(event, code, msg, platform, openId, params, time, realTime, null, "");
    }

    /**
     * Reported as YSDK_Exception with the stack trace; event, when given, names where it happened.
     */
    public static void reportException(String event, Throwable e) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null event into "null" rather than throwing.
        params.put("where", String.valueOf(event));
        params.put("stack", Log.getStackTraceString(e));
        // Code -1 marks it a failure; msg is the exception's toString.
        send("YSDK_Exception", -1, String.valueOf(e), 0, "", params, System.currentTimeMillis(), false, null, "");
    }

    private static void send(String event, int code, String msg, int platform, String openId, Map<String, ?> params,
                             long time, boolean realTime, StatAction action, String ext) {
        // Does nothing when "stat" is missing or of another type, so reports made before the stat
        // module loads are dropped.
        BaseModule module = ModuleManager.getInstance().getModule("stat");
        if (!(module instanceof StatModule)) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        if (params != null) {
            // Values become strings, and a null value becomes "null". A null params map just adds
            // nothing.
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                data.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The fixed keys are written after the caller's params, so a param named "code", "msg",
        // "time" and so on is overwritten.
        data.put("code", String.valueOf(code));
        data.put("msg", String.valueOf(msg));
        data.put("platform", String.valueOf(platform));
        data.put("openid", String.valueOf(openId));
        data.put("time", String.valueOf(time));
        data.put("action", action == null ? "" : action.name());
        data.put("ext", String.valueOf(ext));
        ((StatModule) module).report(event, code == 0, data, realTime);
    }
}
