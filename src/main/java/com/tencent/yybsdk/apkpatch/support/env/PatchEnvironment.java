package com.tencent.yybsdk.apkpatch.support.env;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;

/**
 * What the patch statistics know of the app and device: set once by init from the context.
 */
public class PatchEnvironment {

    public enum EnvironmentType {
        RELEASE, DEBUG
    }

    /**
     * These defaults hold until init. The fields are static and set without synchronization.
     */
    public static EnvironmentType environmentType = EnvironmentType.RELEASE;
    // the device's main ABI, its processor count, its board
    public static String primaryAbi = "";
    public static int processorCount = 0;
    public static String board = "";
    // total memory in MB
    public static long totalMemoryMb = 0;
    private static String logDir = "";

    public static void init(Context context) {
        // DEBUG only when the app is built debuggable.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        environmentType = debuggable ? EnvironmentType.DEBUG : EnvironmentType.RELEASE;
        // Empty when the device lists no ABI.
        primaryAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        processorCount = Runtime.getRuntime().availableProcessors();
        board = Build.BOARD;
        // With no ActivityManager, totalMemoryMb keeps its previous value, which is 0 before the
        // first init.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Bytes to whole MB, rounded down: 3,221,225,472 bytes give 3072.
            totalMemoryMb = memoryInfo.totalMem / (1024 * 1024);
        }
        // Log files go under the app's files directory, in apkpatch/log.
        logDir = new File(context.getFilesDir(), "apkpatch" + File.separator + "log").getAbsolutePath();
    }

    /**
     * "" until init has run, which makes ApkPatchLogger drop file lines.
     */
    public static String getLogDir() {
        return logDir;
    }
}
