package com.tencent.ydkbeacon.config;

/**
 * Switches for the device ids DeviceInfo may collect; all on until the host turns one off.
 */
public class CollectConfig {
    /**
     * One shared instance; the flags are volatile so a change made on one thread is seen by
     * readers on any other thread.
     */
    private static final CollectConfig INSTANCE = new CollectConfig();
    private volatile boolean collectImei = true;
    private volatile boolean collectAndroidId = true;
    private volatile boolean collectMac = true;

    public static CollectConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCollectImei() {
        return collectImei;
    }

    public void setCollectImei(boolean collectImei) {
        this.collectImei = collectImei;
    }

    public boolean isCollectAndroidId() {
        return collectAndroidId;
    }

    public void setCollectAndroidId(boolean collectAndroidId) {
        this.collectAndroidId = collectAndroidId;
    }

    public boolean isCollectMac() {
        return collectMac;
    }

    public void setCollectMac(boolean collectMac) {
        this.collectMac = collectMac;
    }
}
