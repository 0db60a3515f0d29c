package com.tencent.ysdk.libware.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Encodes a request body for the platform server: the UTF-8 bytes in Base64; null gives "".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the result on one line; "ab" gives "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
