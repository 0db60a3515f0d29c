package com.tencent.ysdk.framework.config;

import com.tencent.ysdk.libware.log.Logger;

import java.io.StringReader;
import java.util.Properties;

/**
 * The configuration the server sends (KEY=VALUE lines, as in ysdkconf.ini); its keys override the
 * file's.
 */
public class CloudConfigManager {
    private static CloudConfigManager instance;
    private final Properties config = new Properties();
    private int platform;
    private String openId = "";

    /**
     * Created on first use; synchronized, so concurrent first calls share one instance.
     */
    public static synchronized CloudConfigManager getInstance() {
        if (instance == null) {
            instance = new CloudConfigManager();
        }
        return instance;
    }

    public synchronized void setUserInfo(int platform, String openId) {
        this.platform = platform;
        this.openId = openId;
    }

    /**
     * Properties.load adds to the keys already held, so a later config overrides matching keys but
     * never removes others. On a parse failure the error is logged and whatever was read before it
     * stays.
     */
    public synchronized void parseConfig(String conf) {
        try {
            config.load(new StringReader(conf));
            Logger.info("YSDK_CONFIG", "server config for " + platform + "/" + openId + ": " + config.stringPropertyNames());
        } catch (Exception e) {
            Logger.error("YSDK_CONFIG", e);
        }
    }

    /**
     * null when the server sent no such key.
     */
    synchronized String get(String key) {
        return config.getProperty(key);
    }
}
