package com.tencent.ysdk.libware.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class HashUtil {

    public static String hash(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null string is hashed as the text "null"; any failure gives "".
            return toHex(md5.digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "" when the file can't be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // "> 0" is enough, since read returns 0 only for an empty buffer.
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            return toHex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits, 0x0a giving "0a", so an MD5 digest always becomes
            // 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
