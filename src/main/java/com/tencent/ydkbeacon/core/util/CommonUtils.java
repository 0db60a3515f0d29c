package com.tencent.ydkbeacon.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;

public class CommonUtils {

    /**
     * "true"/"false" in any case; null, empty or any other text gives the default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * The whole file as UTF-8 text; "" (never null) when it can't be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // The loop ends on -1 at end of file. With a non-empty buffer, FileInputStream.read
            // never returns 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // in is still null when the open failed, and closeQuietly skips null.
            closeQuietly(in);
        }
    }

    /**
     * Close errors are logged as warnings and never thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                BeaconLogger.warn("close failed: " + e);
            }
        }
    }
}
