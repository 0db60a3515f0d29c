package com.tencent.yybsdk.apkpatch;

/**
 * Values the host app sets once for every report: B2 and B3 describe the caller, B33 prefixes the
 * generated task ids.
 */
public class PatchConfig {
    /**
     * Empty strings and 0 are what reports carry until the host sets these.
     */
    public static String paramB33 = "";
    public static int paramB2 = 0;
    public static String paramB3 = "";
}
