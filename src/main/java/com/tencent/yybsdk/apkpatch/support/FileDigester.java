package com.tencent.yybsdk.apkpatch.support;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a whole file as lower-case hex; "" when the path is empty or the file can't be read.
 */
public class FileDigester {

    public static String digest(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Stops at the end of the stream, where read returns -1.
            while ((n = in.read(buf)) > 0) {
                md5.update(buf, 0, n);
            }
            return toHex(md5.digest());
        } catch (Exception e) {
            ApkPatchLogger.error("FileDigester", "digest " + path + " failed: " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Two lower-case digits per byte, with the sign masked off: -1 becomes "ff". An MD5 gives 32
     * characters.
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
