package com.tencent.ysdk.module.bugly;

/**
 * The game engine's answer for a crash report when no BuglyListener is set; implemented in the
 * engine's native library.
 */
public class BuglyNativeListener {
    /**
     * Calling either one before the engine's native library is loaded throws UnsatisfiedLinkError.
     */
    public static native byte[] OnCrashExtDataNotify();

    public static native String OnCrashExtMessageNotify();
}
