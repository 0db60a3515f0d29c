package com.tencent.ydkbeacon.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Strategy values by name, as text; a name with no value gives null and the caller's default.
 */
public class StrategyConfig {
    private static final StrategyConfig INSTANCE = new StrategyConfig();
    /**
     * ConcurrentHashMap needs no lock for reads, but it rejects null keys, so getValue(null)
     * throws NullPointerException.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static StrategyConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
