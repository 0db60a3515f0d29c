/*
 * Writes tagged messages to the Android log and, as timestamped lines, to files in the directory
 * given by PatchEnvironment.getLogDir(). debug, info, warn and error act only when logEnabled is
 * set. Each one logs to logcat under an "ApkPatch-" tag, then goes through writeApkLog and
 * logToFile to apkpatch.log, which is written only when fileLogEnabled is also set. Both flags
 * start false, so nothing is logged until a caller turns them on.
 */
package com.tencent.yybsdk.apkpatch.support;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.yybsdk.apkpatch.support.env.PatchEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ApkPatchLogger {
    public static boolean fileLogEnabled = false;
    public static boolean logEnabled = false;
    private static SimpleDateFormat dateFormat = null;

    /**
     * SimpleDateFormat is not thread-safe, so the one shared instance is created and used under
     * the class lock.
     */
    private static synchronized String formatTime() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        }
        return dateFormat.format(System.currentTimeMillis());
    }

    private static String buildTag(String tag) {
        return "ApkPatch-" + tag;
    }

    /**
     * Returns at most the first 200 characters of the trace, or an empty string when none is
     * produced.
     */
    public static String stackTraceOf(Throwable t) {
        String stackTrace = Log.getStackTraceString(t);
        if (stackTrace == null)
            return "";

        if (stackTrace.length() > 200) {
            return stackTrace.substring(0, 200);
        }
        return stackTrace;
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(buildTag(tag), msg);
            // The file tag gets a level prefix before logToFile adds its own, so
            // debug("StatisticsManager", "m") writes a line like "<time>
            // [ApkPatch-/D-StatisticsManager] m".
            writeApkLog("/D-" + tag, msg);
        }
    }

    public static void logToFile(String tag, String fileName, String msg) {
        if (fileLogEnabled) {
            writeFile(formatTime() + " [" + buildTag(tag) + "] " + msg, fileName, true);
        }
    }

    /**
     * Opens the file, writes one line ending in \r\n and closes it again on every call; append
     * false replaces the file's contents. An empty log directory skips the write, and a missing
     * one is created first.
     */
    public static void writeFile(String msg, String fileName, boolean append) {
        BufferedWriter bufferedWriter = null;
        try {
            String logDir = PatchEnvironment.getLogDir();
            if (TextUtils.isEmpty(logDir)) {
                Log.e("ApkPatchLog", "writeToFile, logDir=" + logDir);
                return;
            }

            if (!new File(logDir).exists()) {
                new File(logDir).mkdirs();
            }

            bufferedWriter = new BufferedWriter(new FileWriter(logDir + File.separator + fileName, append));
            bufferedWriter.write(msg + "\r\n");
            bufferedWriter.flush();

            try {
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {

            // OutOfMemoryError and ordinary exceptions are printed and swallowed after the writer
            // is closed, so write failures do not reach the caller.
            e.printStackTrace();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Any other Throwable closes the writer and is rethrown.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(buildTag(tag), msg);
            writeApkLog("/I-" + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(buildTag(tag), msg);
            writeApkLog("/W-" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(buildTag(tag), msg);
            writeApkLog("/E-" + tag, msg);
        }
    }

    public static void writeApkLog(String tag, String msg) {
        logToFile(tag, "apkpatch.log", msg);
    }
}
