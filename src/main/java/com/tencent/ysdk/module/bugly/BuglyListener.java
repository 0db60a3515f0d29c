package com.tencent.ysdk.module.bugly;

/**
 * The game's extra data and message for a crash report.
 */
public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
