package com.tencent.ysdk.framework.config;

import android.content.Context;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DataUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK configuration: assets/ysdkconf.ini (KEY=VALUE lines), read once, with the server's
 * configuration taking precedence key by key.
 */
public class Config {
    /**
     * Loaded at most once, the first time a context exists; null until then.
     */
    private static Properties file;

    /**
     * Empty, and read again next time, while the SDK has no context yet.
     */
    private static synchronized Properties file() {
        Context context = AppContext.getInstance().getContext();
        if (file == null && context != null) {
            file = new Properties();
            // A missing or unreadable file leaves this empty set in place, so the file is not
            // tried again.
            try (InputStream in = context.getAssets().open("ysdkconf.ini")) {
                file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger.error("YSDK_CONFIG", e);
            }
        }
        return file == null ? new Properties() : file;
    }

    public static String readConfig(String key, String defaultValue) {
        // Server keys win; the file is consulted only for keys the server did not send.
        String value = CloudConfigManager.getInstance().get(key);
        if (value == null) {
            value = file().getProperty(key);
        }
        // Only found values are trimmed; defaultValue is returned as given.
        return value == null ? defaultValue : value.trim();
    }

    public static int readConfig(String key, int defaultValue) {
        // A missing key reads as "" and is handed to parseIntOrDefault with defaultValue.
        return DataUtils.parseIntOrDefault(readConfig(key, ""), defaultValue);
    }

    /**
     * "1" or "true" switches on, "0" or anything else off; a missing key gives defaultValue.
     */
    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        String value = readConfig(key, "");
        // A key set to blanks also counts as missing, since found values come back trimmed.
        if (value.length() == 0) {
            return defaultValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
