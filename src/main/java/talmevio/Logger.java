package talmevio;

import android.util.Log;

import java.io.FileWriter;

/**
 * log() prints only after enable() or in debug mode; info and warn always print. When the log file
 * exists (see fileExists), every line is also appended to it.
 */
public final class Logger {
    private static final String TAG = "TGPA";
    private static boolean enabled = false;
    /**
     * Null until fileExists finds the file; from then on every line also goes to it.
     */
    private static String logFile;

    public static void enable() {
        enabled = true;
    }

    // 检查日志文件是否存在; 存在时之后的日志也写入该文件
    public static boolean fileExists(String path) {
        if (!FileUtil.exists(path)) {
            return false;
        }
        logFile = path;
        return true;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // enable() and debug mode gate only the console; the file write happens regardless.
        if (enabled || DebugUtil.isDebug()) {
            Log.d(tag, msg);
        }
        writeFile(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
        writeFile(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        writeFile(tag, msg);
    }

    /**
     * Synchronized so lines from several threads don't interleave. The file is opened and closed
     * for each line.
     */
    private static synchronized void writeFile(String tag, String msg) {
        if (logFile == null) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.write(tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // A failed write goes to the console only, never back through writeFile.
            Log.w(TAG, "write log file failed: " + e);
        }
    }
}
